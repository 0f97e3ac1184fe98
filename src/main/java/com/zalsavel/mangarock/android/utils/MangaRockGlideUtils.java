package com.zalsavel.mangarock.android.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import unnamed.HttpCall;
import unnamed.HttpRequest;
import unnamed.HttpResponse3;
import unnamed.HttpService;
import unnamed.ImageLoaderBuilder;
import unnamed.ImageLoaderModule;
import unnamed.ImageRequestManager;
import unnamed.ImageUrl;
import unnamed.LoadPriority;
import unnamed.LoaderFactoryRegistry;
import unnamed.ResourceFetcher;
import unnamed.ResourceLoader;
import unnamed.ResourceLoaderFactory;

/**
 * Registers a stream loader so that ImageUrl models are fetched over HTTP as InputStreams. No
 * builder options are changed.
 */
public class MangaRockGlideUtils implements ImageLoaderModule {
    @Override
    public void applyOptions(Context app, ImageLoaderBuilder saver) {
    }

    @Override
    public void registerComponents(Context app, ImageRequestManager container) {
        // Every ImageUrl-to-InputStream request goes through StreamLoader.Factory, which creates a
        // new StreamDataFetcher for each model.
        container.register(ImageUrl.class, InputStream.class, new StreamLoader.Factory());
    }

    /**
     * Fetches one image with a blocking HTTP call on whichever thread calls loadData. The fetcher
     * holds the call only while the request runs and holds the body stream until cleanup.
     */
    static class StreamDataFetcher implements ResourceFetcher {
        private final ImageUrl model;
        private InputStream stream;
        private HttpResponse3 response;
        private HttpCall call;

        @Override
        public Object loadData(LoadPriority priority) throws Exception {
            return loadStream(priority);
        }

        public StreamDataFetcher(ImageUrl model) {
            this.model = model;
        }

        public InputStream loadStream(LoadPriority priority) throws Exception {
            HttpRequest request = new HttpRequest.HttpRequestBuilder().url(model.getUrl()).build();
            call = HttpService.getInstance().getHttpClient().newCall(request);
            response = call.execute();
            stream = response.body().byteStream();
            // The call is cleared once the body stream is obtained, so a later cancel() does
            // nothing. After this point, closing the stream in cleanup() is what releases the
            // connection.
            call = null;
            return stream;
        }

        @Override
        public void cleanup() {
            // cleanup() must not throw, so a failed close is ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            // The call is still set only if execute() or body access threw, so it is cancelled
            // here.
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
            // The model's cache key identifies this fetch. Two ImageUrls with the same key share
            // cached data.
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

    static class StreamLoader implements ResourceLoader<ImageUrl, InputStream> {

        private StreamLoader() {
        }

        @Override
        public ResourceFetcher<InputStream> getResourceFetcher(ImageUrl model, int width, int height) {
            return new StreamDataFetcher(model);
        }

        public static class Factory implements ResourceLoaderFactory<ImageUrl, InputStream> {
            @Override
            public ResourceLoader<ImageUrl, InputStream> build(Context context, LoaderFactoryRegistry multiFactory) {
                return new StreamLoader();
            }

            @Override
            public void teardown() {
            }
        }
    }
}
