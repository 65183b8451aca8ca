// Softwaretermsofuse controller: the terms of use texts (old and new screens).
package backend;

/** Softwaretermsofuse: the operator's texts, seed "softwareTerms" and "softwareTermsNew" ({Title, Content}). */
public class Softwaretermsofuse {
    public static void register() {
        Server.route("Softwaretermsofuse/GetSoftwaretermsofuse", req -> Db.seed("softwareTerms"));
        Server.route("Softwaretermsofuse/GetSoftwaretermsofuseNew", req -> Db.seed("softwareTermsNew"));
    }
}
