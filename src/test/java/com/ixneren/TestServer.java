package com.ixneren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bookserver.BookServer;
import com.iwanvi.common.PathConfig;
import com.iwanvi.common.network.CommUrlManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The book server stand-in on a fresh data folder, with the app's roots and folders pointed at it. */
public final class TestServer {
    public final File data;
    public final HttpServer server;

    public TestServer() throws IOException {
        File root = Files.createTempDirectory("books").toFile();
        data = new File(root, "server");
        PathConfig.BOOK_DIR = new File(root, "app/books").getPath();
        PathConfig.SLIDE_FRAME_DIR = new File(root, "app/slide").getPath();
        PathConfig.SLIDE_FRAME_TEMP_DIR = new File(root, "app/slide_temp").getPath();
        server = BookServer.start(0, data);
        CommUrlManager.setRootUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Writes a file of the server's data folder. */
    public TestServer put(String path, String text) throws IOException {
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return this;
    }

    public String read(String path) throws IOException {
        File f = new File(data, path);
        return f.exists() ? Files.readString(f.toPath()) : "";
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
