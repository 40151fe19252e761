/* Part of the stand-in server (see StubServer): the routes for the community's accounts, sessions, SMS codes, profiles, avatars, friends and remarks. */
package stub.server;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubServer server) {
    }
}
