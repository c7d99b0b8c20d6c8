import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cm.aptoide.pt.Trinkes;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * In the default package, beside the stand-in in stubs/, which has no package.
 */
public class TrinkesTest {

  /**
   * From stubs/transactions.csv, for 0x111…: failed 0x01 (1) and 0x05 (0.25); succeeded 0x02 (2)
   * and 0x03 (0.5); 0x04 has no status and 0x06 is another address's.
   */
  @Test public void mainTotalsFailedAndSuccessfulTransactionsApart() throws Exception {
    // Port 0 lets the system pick a free port, and the port is read back for the URL.
    HttpServer etherscan = EtherscanStub.start(Paths.get("stubs/transactions.csv"), 0);
    System.setProperty("etherscan.url",
        "http://localhost:" + etherscan.getAddress().getPort() + "/");
    PrintStream stdout = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      Trinkes.main(new String[0]);
    } finally {
      System.setOut(stdout);
      etherscan.stop(0);
    }

    // Failed is 1 + 0.25 = 1.25 and success is 2 + 0.5 = 2.5; 0x04 and 0x06 count toward neither.
    assertEquals(Arrays.asList("Total: Failed: 1.25", "Total: Success: 2.5"),
        printed.toString().lines().filter(line -> line.startsWith("Total:"))
            .collect(Collectors.toList()));
  }

  /**
   * In a JVM of its own, as main shuts its static pool down: with nothing listening at etherscan.url,
   * the program fails and exits rather than hanging on its pool's threads.
   */
  @Test public void mainExitsWhenEtherscanCannotBeReached() throws Exception {
    int port;
    // The socket is closed before the port is used, so connections to that port are refused.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    Process trinkes = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java")
        .toString(), "-cp", System.getProperty("java.class.path"),
        "-Detherscan.url=http://localhost:" + port + "/", Trinkes.class.getName())
        .redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
        .start();
    boolean exited = trinkes.waitFor(20, TimeUnit.SECONDS);
    // A child that is still running is killed. If it never exited, assertTrue fails before
    // exitValue is reached.
    trinkes.destroyForcibly();

    assertTrue(exited);
    assertEquals(1, trinkes.exitValue());
  }
}
