/*
 * Supplies the Retrofit service for injection, with Gson converting bodies and RxJava2 adapting
 * calls, so service methods can return RxJava types.
 */
package com.evrerio.exam.di;

import com.evrerio.exam.retrofit.RetrofitHelper;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class ApiModule {

    @Provides
    static RetrofitHelper provideRetrofitHelper() {
        // Unscoped, so every injection builds a new client.
        return new Retrofit.Builder()
                .baseUrl(RetrofitHelper.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitHelper.class);
    }
}
