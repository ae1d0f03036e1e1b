// Stand-in for the app store's update options; these machines have no app store.
package support;

public final class UpdateOptions {
    // The options of an immediate update, the only kind this app asks for.
    public static UpdateOptions defaults() {
        return new UpdateOptions();
    }
}
