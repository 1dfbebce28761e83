/*
 * Stand-in for the Open Food Facts product API, which these machines can't reach. It serves
 * GET /api/v0/product/<code>.json over HTTPS on 127.0.0.1:443 from products.json beside this file:
 * status 1 with the product, status 0 for an unknown code. The test JVM's hosts file points
 * world.openfoodfacts.org at this machine and its trust store holds the certificate (pom.xml).
 */
package openfoodfacts

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONObject
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object OpenFoodFactsServer {

    private const val PATH = "/api/v0/product/"
    private val PASSWORD = "changeit".toCharArray()

    /** Starts the server with the key store that the build made; one already serving is kept, unread again. */
    fun start() {
        val server = try {
            HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
        } catch (e: BindException) {
            return
        }
        val products = JSONObject(File("stubs/openfoodfacts/products.json").readText())
        val keyStore = KeyStore.getInstance("JKS")
        File(System.getProperty("app.build.dir"), "server.jks").inputStream().use { keyStore.load(it, PASSWORD) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, PASSWORD)
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(keys.keyManagers, null, null)
        server.httpsConfigurator = HttpsConfigurator(ssl)
        server.createContext(PATH) { exchange ->
            val code = exchange.requestURI.path.removePrefix(PATH).removeSuffix(".json")
            val product = products.optJSONObject(code)
            val answer = JSONObject().put("code", code)
            if (product != null) {
                answer.put("status", 1).put("status_verbose", "product found").put("product", product)
            } else {
                answer.put("status", 0).put("status_verbose", "product not found")
            }
            val body = answer.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }
}
