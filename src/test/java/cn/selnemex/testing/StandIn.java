/*
 * Starts one StandInServer per JVM on the port that the app's stub strings resource names, so the
 * app's requests reach it. start() is synchronized and keeps the instance in a static field, so
 * every caller and test class shares one server along with the accounts and games added to it.
 * cutOff adds a temporary context to the server's internal HttpServer, so connections to one path
 * close with no answer.
 */
package cn.selnemex.testing;

import cn.selnemex.testing.server.StandInServer;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the stand-in server (stubs/server) inside the test JVM, on the port that
 * src/main/res/values/strings_stubs.xml points the app at. Calling it again does nothing.
 */
public final class StandIn {
    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer start() {
        // The port may be held for a while by another test JVM on this machine; wait for it, bounded.
        long giveUp = System.currentTimeMillis() + 10 * 60 * 1000L;
        while (server == null) {
            try {
                server = StandInServer.start(port());
            } catch (BindException e) {
                if (System.currentTimeMillis() > giveUp) {
                    throw new IllegalStateException("stand-in port stays busy", e);
                }
                sleep();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return server;
    }

    private static void sleep() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // The interrupt flag is set again before failing, so code further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static StandInServer server() {
        return start();
    }

    /**
     * Until closed, the stand-in closes every connection to this path with no answer, as when the
     * network drops.
     */
    public static AutoCloseable cutOff(String path) {
        // HttpServer sends a request to the context with the longest matching path, so requests
        // under this path reach a handler that closes the exchange without answering. Removing the
        // context restores normal handling.
        HttpContext cut = ReflectionHelpers.<HttpServer>getField(start(), "http").createContext(path, HttpExchange::close);
        return () -> cut.getServer().removeContext(cut);
    }

    static int port() throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings_stubs.xml")),
                StandardCharsets.UTF_8);
        // The value must be a host and a port with no other colon before the port, so a value such
        // as h:18090 yields 18090. A value that starts with a scheme and "://" does not match.
        Matcher m = Pattern.compile("name=\"account_api_host\"[^>]*>[^<:]*:(\\d+)<").matcher(xml);
        if (!m.find()) {
            throw new IOException("no port in strings_stubs.xml");
        }
        // The relative path resolves against the working directory, so tests must run from the
        // module root.
        return Integer.parseInt(m.group(1));
    }
}
