// IntegralDescription controller: the points rules text an operator enters.
package backend;

/** IntegralDescription: {Title, Content} of seed "integralDescription". */
public class IntegralDescription {
    public static void register() {
        Server.route("IntegralDescription/GetIntegralDescription", req -> Db.seed("integralDescription"));
    }
}
