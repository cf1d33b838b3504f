package com.renvatro.android.smartpanicsNG;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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
    private boolean seedOnOwnPort;
    private int port;
    private Process process;

    public StubServerRule() {
        this(null);
    }

    /** @param seed path of another seed file (relative to the project root), or null for the default one. */
    public StubServerRule(String seed) {
        this.seed = seed;
    }

    /**
     * Serves a copy of the seed in which the addresses of the stub itself (127.0.0.1:8085, the
     * providers' "puerto": 8085) carry this run's port, so what the app reads from the server
     * leads back to this instance.
     */
    public StubServerRule withSeedOnOwnPort() {
        seedOnOwnPort = true;
        return this;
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
        File log = new File(root, "target/stubserver-" + port + ".log");
        log.getParentFile().mkdirs();
        String seedPath = seed;
        if (seedOnOwnPort) {
            Path source = root.toPath().resolve(seed == null ? "stubs/server/seed.json" : seed);
            String text = new String(Files.readAllBytes(source), StandardCharsets.UTF_8)
                    .replace("127.0.0.1:8085", "127.0.0.1:" + port)
                    .replaceAll("(\"puerto\"\\s*:\\s*)8085\\b", "$1" + port);
            Path copy = root.toPath().resolve("target/stubserver-seed-" + port + ".json");
            Files.write(copy, text.getBytes(StandardCharsets.UTF_8));
            seedPath = copy.toString();
        }
        ProcessBuilder builder = seedPath == null
                ? new ProcessBuilder(java, "stubs/server/src/StubServer.java", String.valueOf(port))
                : new ProcessBuilder(java, "stubs/server/src/StubServer.java", String.valueOf(port), seedPath);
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
