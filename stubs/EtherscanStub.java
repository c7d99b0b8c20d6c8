/*
 * Stand-in for Etherscan's web API, which these machines cannot reach. It serves the two calls
 * the program makes, txlist and eth_getTransactionByHash, from a CSV transactions file (header
 * hash,from,to,value,txreceipt_status,input; value in decimal wei as txlist gives it).
 * Start: java stubs/EtherscanStub.java <transactions file> <port>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class EtherscanStub {

  private static final String[] FIELDS = { "hash", "from", "to", "value", "txreceipt_status", "input" };

  public static void main(String[] args) throws IOException {
    HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
    System.out.println("Etherscan stand-in on port " + server.getAddress().getPort());
  }

  public static HttpServer start(Path transactionsFile, int port) throws IOException {
    List<String[]> transactions = Files.readAllLines(transactionsFile)
        .stream()
        .skip(1)
        .filter(line -> !line.isBlank())
        .map(line -> line.split(",", -1))
        .collect(Collectors.toList());
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/api", exchange -> answer(exchange, transactions));
    server.start();
    return server;
  }

  private static void answer(HttpExchange exchange, List<String[]> transactions)
      throws IOException {
    Map<String, String> query = new HashMap<>();
    for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
      String[] keyValue = pair.split("=", 2);
      query.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
    }
    String body;
    if ("txlist".equals(query.get("action"))) {
      String address = query.get("address");
      // Every other query parameter is ignored, and each entry has only the six CSV fields.
      // Etherscan also returns block, time, gas and nonce fields, and it honours paging and sort
      // parameters.
      String result = transactions.stream()
          .filter(t -> t[1].equalsIgnoreCase(address) || t[2].equalsIgnoreCase(address))
          .map(t -> toJson(t, t[3]))
          .collect(Collectors.joining(","));
      body = result.isEmpty() ? "{\"status\":\"0\",\"message\":\"No transactions found\",\"result\":[]}"
          : "{\"status\":\"1\",\"message\":\"OK\",\"result\":[" + result + "]}";
    } else if ("eth_getTransactionByHash".equals(query.get("action"))) {
      // This result adds txreceipt_status and leaves out block, gas and nonce fields, unlike
      // Etherscan's proxy answer, which has those fields and no receipt status.
      String result = transactions.stream()
          .filter(t -> t[0].equalsIgnoreCase(query.get("txhash")))
          .map(t -> toJson(t, "0x" + new BigInteger(t[3]).toString(16)))
          .findFirst()
          .orElse("null");
      body = "{\"jsonrpc\":\"2.0\",\"id\":1,\"result\":" + result + "}";
    } else {
      body = "{\"status\":\"0\",\"message\":\"NOTOK\",\"result\":\"Error! Invalid action\"}";
    }
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static String toJson(String[] transaction, String value) {
    StringBuilder json = new StringBuilder("{");
    for (int i = 0; i < FIELDS.length; i++) {
      json.append(i == 0 ? "" : ",").append('"').append(FIELDS[i]).append("\":\"")
          .append(i == 3 ? value : transaction[i]).append('"');
    }
    return json.append('}').toString();
  }
}
