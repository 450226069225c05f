package com.peldetro.base.suzhou.adapter;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Retrofit call adapter for service methods returning LiveData&lt;R&gt;: the call is enqueued when
 * the LiveData first becomes active, and the parsed body is posted once. A failed call, or a reply
 * without a body (non-2xx), posts null, which NetworkOnlyResource reports as an error.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData return type must be parameterized as LiveData<Foo>");
        }
        return new LiveDataCallAdapter<>(getParameterUpperBound(0, (ParameterizedType) returnType));
    }

    private static final class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<R>> {
        private final Type mResponseType;

        LiveDataCallAdapter(Type responseType) {
            mResponseType = responseType;
        }

        @Override
        public Type responseType() {
            return mResponseType;
        }

        @Override
        public LiveData<R> adapt(final Call<R> call) {
            return new LiveData<R>() {
                private final AtomicBoolean mStarted = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    if (mStarted.compareAndSet(false, true)) {
                        call.enqueue(new Callback<R>() {
                            @Override
                            public void onResponse(Call<R> call, Response<R> response) {
                                postValue(response.body());
                            }

                            @Override
                            public void onFailure(Call<R> call, Throwable t) {
                                postValue(null);
                            }
                        });
                    }
                }
            };
        }
    }
}
