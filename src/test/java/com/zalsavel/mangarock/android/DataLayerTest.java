/*
 * Runs the data jobs without screens: ApiClient2's sync service and library store return
 * observables that each test blocks on, then it checks the rows and source flags they leave
 * behind. The last test serves a response shorter than its Content-Length from a local socket.
 */
package com.zalsavel.mangarock.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.MangaSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import unnamed.ApiClient2;
import unnamed.HttpException;
import unnamed.HttpMethod;
import unnamed.HttpService;

/** The data jobs through the locator's repositories and MangaRockApi, against the running API stand-in. */
public class DataLayerTest extends StandInTest {

    private static List<MangaSource> loadSources() {
        // Most tests call this first, so the sources exist before their catalogues are queried.
        return ApiClient2.getInstance().getSyncService().getAllSources().toBlocking().first();
    }

    private static List<String> column(Cursor cursor, String name) {
        // Reads the named column from every row and then closes the cursor, which cannot be used
        // afterwards.
        List<String> values = new ArrayList<String>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        cursor.close();
        return values;
    }

    @Test
    public void catalogueLoadsIntoTheDatabaseByRank() {
        loadSources();
        // Querying source 1 loads its catalogue, and the names come back in this order.
        Cursor cursor = ApiClient2.getInstance().getLibraryStore().queryLibrary(1, null, 0, 0, null).toBlocking().first();
        assertEquals("[Dragon Harbor, Iron Orchard, Paper Comets, Quiet Lantern, Salt and Thunder]",
                column(cursor, "name").toString());
        assertTrue(ApiClient2.getInstance().getSyncService().getSourceById(1).toBlocking().first().isComplete());
    }

    @Test
    public void sourceRefreshKeepsWhatTheCatalogueLoaded() {
        loadSources();
        loadCatalogue();
        // The time the catalogue load stored is kept, so the refresh below must leave it and the
        // complete flag as they were.
        long loaded = ApiClient2.getInstance().getSyncService().getSourceById(1).toBlocking().first().getLastUpdate();
        ApiClient2.getInstance().getSyncService().getEnabledSources().toBlocking().first();
        MangaSource source = ApiClient2.getInstance().getSyncService().getSourceById(1).toBlocking().first();
        assertTrue(source.isComplete());
        assertEquals(loaded, source.getLastUpdate());
    }

    /** The catalogue of an unavailable source is empty, not an error, and the source stays to be loaded later. */
    @Test
    public void unavailableSourceGivesNoCatalogue() {
        loadSources();
        // The returned cursor is closed although unread.
        ApiClient2.getInstance().getLibraryStore().queryLibrary(3, null, 0, 0, null).toBlocking().first().close();
        assertFalse(ApiClient2.getInstance().getSyncService().getSourceById(3).toBlocking().first().isComplete());
    }

    /** A page whose connection drops partway through its body is an error, not a shorter page. */
    @Test
    public void aBodyCutShortIsAnError() throws Exception {
        // Port 0 lets the system pick a free port, read back with getLocalPort.
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    // Header lines are read until the blank line that ends the request.
                    while (!request.readLine().isEmpty()) {
                    }
                    // The response declares 100 bytes but sends 3, and the socket then closes at
                    // the end of the try block.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nabc".getBytes("UTF-8"));
                } catch (IOException ignored) {
                }
            }).start();
            try {
                HttpService.getInstance().sendWithFallback(new URL("http://localhost:" + server.getLocalPort() + "/0000.jpg"),
                        null, HttpMethod.GET, null);
                fail("the cut-short body was taken as the whole page");
            } catch (HttpException expected) {
            }
        }
    }
}
