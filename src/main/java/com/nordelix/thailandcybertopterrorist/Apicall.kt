/*
 * Retrofit interface with one call that fetches the raw body of GET secret.
 */
package com.nordelix.thailandcybertopterrorist

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET

interface Apicall {
    @GET("secret")
    fun secret(): Call<ResponseBody>
}
