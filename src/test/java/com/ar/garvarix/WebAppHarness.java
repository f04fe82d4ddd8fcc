/*
 * Builds the shared test environment once and gives tests their tools. start recreates the
 * testbank_test database from the schema and fixture scripts, then starts a GreenMail SMTP server.
 * It then launches a separate Java process from stubs/ as the HTTP proxy and runs the web
 * application in Jetty on a random port, passing the mail and proxy ports through system
 * properties. Every Browser request calls start, so whichever test comes first pays the start-up
 * cost. The sql, queryInt, insertUser and userId helpers open a new connection for each call,
 * while mailTo and find read results back.
 */
package com.ar.garvarix;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the real web application once per test JVM: src/main/webapp in an embedded Jetty on a
 * free port, on the MariaDB database testbank_test (created anew with the shared fixture), with
 * GreenMail as its SMTP server and the activation stand-in of stubs/ as its HTTP proxy.
 */
public final class WebAppHarness
{
  /**
   * Server address without a database name, so the database can be dropped and created before
   * connect appends testbank_test.
   */
  public static final String DB = "jdbc:mariadb://127.0.0.1:3306/";
  public static GreenMail mail;
  public static int standInPort;
  public static HttpServer paidService;
  public static WebAppContext context;
  /**
   * Held in a static field because java.util.logging keeps loggers only weakly, and the WARNING
   * level set in start would be lost if the logger were collected.
   */
  private static final java.util.logging.Logger STRUTS_LOG = java.util.logging.Logger.getLogger("org.apache.struts");
  /**
   * Null until start finishes, then the application's base address; a non-null value marks the
   * environment as started.
   */
  private static String base;
  /**
   * Counter for insertUser's addresses, guarded by that method's lock.
   */
  private static int users;

  public static synchronized String start() throws Exception
  {
    // Later calls return at once, and synchronized keeps two first calls from both setting up.
    if (base != null)
      return base;
    STRUTS_LOG.setLevel(java.util.logging.Level.WARNING);
    try (Connection c = DriverManager.getConnection(DB, "root", ""); Statement s = c.createStatement())
    {
      // Dropping and creating gives each JVM run an empty database before the scripts fill it.
      s.execute("DROP DATABASE IF EXISTS testbank_test");
      s.execute("CREATE DATABASE testbank_test");
    }
    runScript("src/main/webapp/WEB-INF/testbank-db.sql");
    runScript("src/test/resources/fixture.sql");

    // SMTP listens on a free local port, made known to the application's mail code through
    // mail.smtp.port.
    int smtpPort = freePort();
    mail = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", "smtp"));
    mail.start();
    System.setProperty("mail.smtp.port", String.valueOf(smtpPort));

    standInPort = freePort();
    // Runs the Java source file in stubs/ directly through the java launcher with the chosen port,
    // sharing this console; the shutdown hook kills it when the JVM exits.
    Process standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "stubs/ActivationStandIn.java", String.valueOf(standInPort)).inheritIO().start();
    Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
    // http.proxyHost and http.proxyPort route the JDK's HTTP connections through a local port,
    // which useStandIn sets to the spawned process.
    System.setProperty("http.proxyHost", "127.0.0.1");
    useStandIn();

    // Port 0 lets Jetty pick a free port, which is read back from the connector once the server
    // has started.
    Server server = new Server(0);
    WebAppContext ctx = new WebAppContext("src/main/webapp", "/testbank");
    ctx.setOverrideDescriptor("src/test/resources/test-override-web.xml");
    // Classes are loaded from the test classpath first, so the application and the tests share the
    // same library classes.
    ctx.setParentLoaderPriority(true);
    // Only jars on the container path named struts-*.jar are scanned for resources such as tag
    // libraries.
    ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/struts-[^/]*\\.jar$");
    // JSP support: the Jasper initializer is registered and run by
    // ServletContainerInitializersStarter, with a SimpleInstanceManager for Jasper to create
    // instances.
    ctx.setAttribute("org.eclipse.jetty.containerInitializers",
        Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
    ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
    ctx.addBean(new ServletContainerInitializersStarter(ctx), true);
    // A failure in the application's start-up makes server.start throw, instead of leaving an
    // unavailable context serving requests.
    ctx.setThrowUnavailableOnStartupException(true);
    server.setHandler(ctx);
    context = ctx;
    server.start();
    // The proxy process must accept connections before tests send requests through it.
    waitForStandIn();
    base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/testbank";
    return base;
  }

  /** Points the activation service at the stand-in of stubs/. */
  public static void useStandIn()
  {
    System.setProperty("http.proxyPort", String.valueOf(standInPort));
  }

  /** Points the activation service at a handler of the test's own that answers with this XML. */
  public static void usePaidService(String accountXml) throws Exception
  {
    // Any previous handler is stopped first so only one stays bound, and the new one takes an
    // ephemeral port.
    if (paidService != null)
      paidService.stop(0);
    paidService = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Every request on any path gets status 200 and the given XML as UTF-8, with its exact byte
    // length declared.
    paidService.createContext("/", exchange -> {
      byte[] body = accountXml.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    paidService.start();
    // From here on the proxy port points at this handler until useStandIn switches it back; the
    // proxy host stays 127.0.0.1.
    System.setProperty("http.proxyPort", String.valueOf(paidService.getAddress().getPort()));
  }

  private static void waitForStandIn() throws Exception
  {
    // Tries up to 100 connections 100 ms apart, about 10 seconds in all, then returns without
    // error even if none succeeded.
    for (int i = 0; i < 100; i++)
    {
      try (java.net.Socket s = new java.net.Socket("127.0.0.1", standInPort))
      {
        return;
      }
      catch (java.io.IOException e)
      {
        TimeUnit.MILLISECONDS.sleep(100);
      }
    }
  }

  private static int freePort() throws Exception
  {
    // Binding port 0 reveals a free port; the socket closes on return, leaving the port for the
    // caller.
    try (ServerSocket s = new ServerSocket(0))
    {
      return s.getLocalPort();
    }
  }

  private static void runScript(String file) throws Exception
  {
    String sql = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    try (Connection c = connect(); Statement s = c.createStatement())
    {
      // Statements are split at a semicolon followed by optional whitespace and a newline, and
      // lines starting with -- are removed. Each statement must therefore end at a line end, and
      // blank leftovers are skipped.
      for (String part : sql.split(";\\s*\\n"))
      {
        String stmt = part.replaceAll("(?m)^--.*$", "").trim();
        if (!stmt.isEmpty())
          s.execute(stmt);
      }
    }
  }

  public static Connection connect() throws Exception
  {
    return DriverManager.getConnection(DB + "testbank_test", "root", "");
  }

  public static void sql(String statement, Object... params) throws Exception
  {
    try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(statement))
    {
      // Parameters are bound in order to the 1-based placeholders.
      for (int i = 0; i < params.length; i++)
        ps.setObject(i + 1, params[i]);
      ps.executeUpdate();
    }
  }

  public static int queryInt(String query, Object... params) throws Exception
  {
    try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(query))
    {
      for (int i = 0; i < params.length; i++)
        ps.setObject(i + 1, params[i]);
      try (ResultSet rs = ps.executeQuery())
      {
        // Only the first column of the first row is read, and -1 comes back when the query yields
        // no row.
        return rs.next() ? rs.getInt(1) : -1;
      }
    }
  }

  /** Inserts a paid-up user of the given level (expiring in a year) and returns its email. */
  public static synchronized String insertUser(String firstName, String lastName, int level) throws Exception
  {
    // The counter plus nanoTime keeps every address distinct within and across runs; the password
    // secret matches what Browser.logOn sends.
    String email = "user" + (++users) + "." + System.nanoTime() + "@testbank.example";
    sql("INSERT INTO users (email, password, first_name, last_name, candidate_level, date_created, date_expiration, city)"
        + " VALUES (?, 'secret', ?, ?, ?, NOW(), DATE_ADD(NOW(), INTERVAL 1 YEAR), 'Boston')", email, firstName, lastName, level);
    return email;
  }

  public static int userId(String email) throws Exception
  {
    return queryInt("SELECT id FROM users WHERE email = ?", email);
  }

  /** A browser: keeps its cookies, and remembers the last status code. */
  public static final class Browser
  {
    /**
     * Each browser has its own cookie manager, so the session cookie stays with it.
     */
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    public int status;
    public java.net.http.HttpHeaders headers;

    public String get(String path) throws Exception
    {
      // Calling start here means any request starts the application if nothing has yet.
      return send(HttpRequest.newBuilder(URI.create(start() + path)).GET().build());
    }

    /** Posts name, value, name, value ... as a form. */
    public String post(String path, String... nameValues) throws Exception
    {
      StringBuilder form = new StringBuilder();
      // Arguments are read in pairs, each name and value URL-encoded in UTF-8 and joined with &;
      // an odd count throws ArrayIndexOutOfBoundsException.
      for (int i = 0; i < nameValues.length; i += 2)
      {
        if (form.length() > 0)
          form.append('&');
        form.append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
      }
      return send(HttpRequest.newBuilder(URI.create(start() + path))
          .header("Content-Type", "application/x-www-form-urlencoded")
          .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build());
    }

    private String send(HttpRequest request) throws Exception
    {
      HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
      // Every request overwrites status and headers, so they describe only the last one.
      status = response.statusCode();
      headers = response.headers();
      return response.body();
    }

    /** Logs on as the given user and returns the main menu page. */
    public String logOn(String email) throws Exception
    {
      return post("/logon.do", "email", email, "password", "secret");
    }
  }

  /** The body of the newest mail sent to the address that contains the text, or null. */
  public static String mailTo(String address, String text) throws Exception
  {
    javax.mail.internet.MimeMessage[] messages = mail.getReceivedMessages();
    // Walks from the newest message back, and compares only the first recipient of each message.
    for (int i = messages.length - 1; i >= 0; i--)
    {
      String body = com.icegreen.greenmail.util.GreenMailUtil.getBody(messages[i]);
      if (messages[i].getAllRecipients()[0].toString().equals(address) && body.contains(text))
        return body;
    }
    return null;
  }

  /** The first group of the pattern in the page. */
  public static String find(String page, String regex)
  {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex).matcher(page);
    if (!m.find())
      throw new AssertionError("no " + regex + " in " + page);
    return m.group(1);
  }
}
