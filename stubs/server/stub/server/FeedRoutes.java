/* Part of the stand-in server (see StubServer): the routes for the community's photos, comments, likes, follows, messages, notices, locations, update info, share records and pages. */
package stub.server;

final class FeedRoutes {

    private FeedRoutes() {
    }

    static void register(StubServer server) {
        FeedPhotos.register(server);
        FeedCore.register(server);
        server.route("/CameraFile/", new CameraFileRoute());
    }
}
