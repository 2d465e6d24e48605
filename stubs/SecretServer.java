// Stand-in for the server that the string hackerURL names, which can't be had here. From the project's root,
// `java stubs/SecretServer.java SECRET` serves HTTPS on localhost at hackerURL's port and answers GET /secret with
// the Base64 of SECRET encrypted by AES/GCM/NoPadding under the strings aesKey and iv.
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.*;
import java.io.File;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.*;
import javax.net.ssl.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class SecretServer {
    static final String STORE = "target/secret.p12", PASSWORD = "changeit";

    public static void main(String[] args) throws Exception {
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/values/strings.xml")).getElementsByTagName("string");
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < strings.getLength(); i++) {
            Element string = (Element) strings.item(i);
            values.put(string.getAttribute("name"), string.getTextContent());
        }
        int port = Integer.parseInt(values.get("hackerURL").split(":")[1]);
        File store = new File(STORE);
        store.getParentFile().mkdirs();
        if (!store.exists()) {
            int exit = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                    "-validity", "3650", "-keystore", STORE, "-storepass", PASSWORD).inheritIO().start().waitFor();
            if (exit != 0) throw new IllegalStateException("keytool exited with " + exit);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(store, PASSWORD.toCharArray()), PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(values.get("aesKey").getBytes(UTF_8), "AES"),
                new GCMParameterSpec(128, values.get("iv").getBytes(UTF_8)));
        byte[] body = Base64.getEncoder().encode(cipher.doFinal(args[0].getBytes(UTF_8)));

        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/secret", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Serving https://localhost:" + port + "/secret");
    }
}
