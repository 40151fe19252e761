/* Part of the stand-in server (see StubServer): the routes for the scanner's product lookup. */
package stub.server;

final class ProductRoutes {

    private ProductRoutes() {
    }

    static void register(StubServer server) {
    }
}
