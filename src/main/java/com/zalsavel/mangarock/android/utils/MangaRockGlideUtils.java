/*
 * Registers a Glide module that loads every GlideUrl as an InputStream through the OkHttp client
 * from HttpService's getSslClient. Glide calls registerComponents, which installs
 * StreamLoader.Factory. Each StreamLoader it builds wraps the URL in a new StreamDataFetcher. The
 * fetcher runs the request synchronously in loadStream and keeps the call, response and stream in
 * fields that cancel and cleanup later act on. A non-successful HTTP status closes the body and
 * ends the load with an IOException.
 */
package com.zalsavel.mangarock.android.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.HttpService;

public class MangaRockGlideUtils implements GlideModule {
    @Override
    public void applyOptions(Context app, GlideBuilder saver) {
    }

    @Override
    public void registerComponents(Context app, Glide container) {
        // From here on, Glide loads of GlideUrl to InputStream are served by StreamLoader and
        // StreamDataFetcher.
        container.register(GlideUrl.class, InputStream.class, new StreamLoader.Factory());
    }

    static class StreamDataFetcher implements DataFetcher {
        private final GlideUrl model;
        private InputStream stream;
        private Response response;
        /**
         * Set while a request is pending and cleared once a successful stream is obtained, so
         * cancel can only abort a request that has not yet returned a body. After a failed status
         * it stays set, and cleanup then cancels it.
         */
        private Call call;

        @Override
        public Object loadData(Priority priority) throws Exception {
            return loadStream(priority);
        }

        public StreamDataFetcher(GlideUrl model) {
            this.model = model;
        }

        public InputStream loadStream(Priority priority) throws Exception {
            Request request = new Request.Builder().url(model.toStringUrl()).build();
            call = HttpService.getInstance().getSslClient().newCall(request);
            // execute blocks the calling thread until the response headers arrive.
            response = call.execute();
            // A non-2xx status closes the body before throwing, so the connection is not left
            // open. For example, a 404 fails the load with "Unexpected HTTP status 404".
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected HTTP status " + response.code());
            }
            stream = response.body().byteStream();
            // Past this point cancel is a no-op for this request; only closing the stream in
            // cleanup releases it.
            call = null;
            return stream;
        }

        @Override
        public void cleanup() {
            // Close errors are swallowed, so cleanup never throws. The response body is released
            // only by closing its stream, because the response reference is merely dropped.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            if (call != null) {
                call.cancel();
                call = null;
            }
            if (response != null) {
                response = null;
            }
        }

        @Override
        public String getId() {
            // The GlideUrl cache key identifies this fetch in Glide's caches, so two fetchers for
            // the same key share cached results.
            return model.getCacheKey();
        }

        @Override
        public void cancel() {
            if (call != null) {
                call.cancel();
                call = null;
            }
        }
    }

    static class StreamLoader implements ModelLoader<GlideUrl, InputStream> {

        private StreamLoader() {
        }

        @Override
        public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
            return new StreamDataFetcher(model);
        }

        public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
                return new StreamLoader();
            }

            @Override
            public void teardown() {
            }
        }
    }
}
