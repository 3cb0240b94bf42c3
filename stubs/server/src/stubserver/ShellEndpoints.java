/*
 * Part of the stand-in backend server (not part of the app): the shell endpoints.
 */
package stubserver;

final class ShellEndpoints {
    private ShellEndpoints() {
    }

    static void register(StubServer server) {
    }
}
