// Stand-in backend (written for this app's tests and start, not the real backend): one family of
// endpoints. Every non-abstract class of package standin that implements it is found and registered
// when the server starts, so a family is added by adding a class.
package standin;

public interface Api {
    /** Registers the family's endpoints, e.g. {@code s.post("/sksys/api-v1/...", req -> ...)}. */
    void register(StandInServer s);
}
