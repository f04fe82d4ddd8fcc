// Stand-in for the maker's online account activation (billing) service, which is not rebuilt.
// The web app reaches that service through the JVM's http.proxyHost/http.proxyPort, which the pom
// points at this server. Every activation is answered as unpaid (402), so the app reports
// error.accountActivation. Run: java stubs/ActivationStandIn.java <port>
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

public class ActivationStandIn
{
  public static void main(String[] args) throws Exception
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {
      exchange.sendResponseHeaders(402, -1);
      exchange.close();
    });
    server.start();
    System.out.println("Activation stand-in answering unpaid on port " + args[0]);
  }
}
