/*
 * Runs HttpClientManager against a local JDK HttpServer on a port the system picks. The server
 * echoes back the request method, the raw query and the body, so each test can read from the reply
 * how the client sent its parameters. A GET request puts them in the query string. A request with
 * no method set goes out as POST with a form body. A connection that is refused gives a null reply
 * and last error 2.
 */
package kr.co.torsafen.transfer;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Echoes the method, the query and the body, so the test sees what the client sent.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(body);
            }
            // The reply is "METHOD query body". getRawQuery gives null when there is no query,
            // which shows up as the word "null".
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + body).getBytes(StandardCharsets.UTF_8);
            // The exact length is declared before the body is written.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    @Test
    public void getSendsParamsInTheQuery() {
        RequestData request = new RequestData(base + "/echo");
        request.setHttpMethod(HttpMethod.GET);
        request.addParam("page", "2");
        HttpClientManager client = new HttpClientManager();
        String reply = client.doRequest(request);
        assertEquals(0, client.getLastError());
        // The reply is passed as the failure message, so a failed assert shows what the server
        // received.
        assertTrue(reply, reply.startsWith("GET page=2"));
    }

    @Test
    public void postSendsParamsAsAFormBody() {
        RequestData request = new RequestData(base + "/echo");
        request.addParam("keyword", "sea");
        HttpClientManager client = new HttpClientManager();
        String reply = client.doRequest(request);
        assertEquals(0, client.getLastError());
        // "POST null " means no query string was sent, so the parameter must be in the body.
        assertTrue(reply, reply.startsWith("POST null ") && reply.contains("keyword=sea"));
    }

    @Test
    public void refusedConnectionIsASocketError() throws Exception {
        int port;
        // The socket is closed before the request, so nothing is listening on that port and the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        HttpClientManager client = new HttpClientManager();
        assertNull(client.doRequest(new RequestData("http://127.0.0.1:" + port + "/echo")));
        assertEquals(2, client.getLastError());
    }
}
