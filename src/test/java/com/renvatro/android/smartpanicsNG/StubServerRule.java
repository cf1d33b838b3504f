package com.renvatro.android.smartpanicsNG;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/**
 * Starts the server stand-in (stubs/server/src/StubServer.java, seed stubs/server/seed.json) as a
 * child process on 127.0.0.1 and a free port before the test, waits until the port answers, and
 * stops it after the test. Use as {@code @Rule public StubServerRule server = new StubServerRule();}
 * then {@link #port()}, {@link #url()}. The server's log goes to target/stubserver-PORT.log.
 */
public class StubServerRule extends ExternalResource {

    private static final long START_TIMEOUT_MS = 60_000;

    private final String seed;
    private int port;
    private Process process;

    public StubServerRule() {
        this(null);
    }

    /** @param seed path of another seed file (relative to the project root), or null for the default one. */
    public StubServerRule(String seed) {
        this.seed = seed;
    }

    public int port() {
        return port;
    }

    public String host() {
        return "127.0.0.1";
    }

    /** http://127.0.0.1:PORT */
    public String url() {
        return "http://" + host() + ":" + port;
    }

    @Override
    protected void before() throws Throwable {
        port = freePort();
        File root = new File(System.getProperty("user.dir"));
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        ProcessBuilder builder = seed == null
                ? new ProcessBuilder(java, "stubs/server/src/StubServer.java", String.valueOf(port))
                : new ProcessBuilder(java, "stubs/server/src/StubServer.java", String.valueOf(port), seed);
        File log = new File(root, "target/stubserver-" + port + ".log");
        log.getParentFile().mkdirs();
        builder.directory(root).redirectErrorStream(true).redirectOutput(log);
        process = builder.start();
        long end = System.currentTimeMillis() + START_TIMEOUT_MS;
        while (!answers()) {
            if (!process.isAlive()) {
                throw new IllegalStateException("StubServer exited with " + process.exitValue() + ", see " + log);
            }
            if (System.currentTimeMillis() > end) {
                after();
                throw new IllegalStateException("StubServer did not answer on port " + port + ", see " + log);
            }
            Thread.sleep(100);
        }
    }

    @Override
    protected void after() {
        if (process != null) {
            process.destroy();
            try {
                if (!process.waitFor(5, TimeUnit.SECONDS)) {
                    process.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                process.destroyForcibly();
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }

    private boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host(), port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            socket.setReuseAddress(true);
            return socket.getLocalPort();
        }
    }
}
