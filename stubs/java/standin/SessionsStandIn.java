package standin;

/** Part of {@link CloudStandIn}; to be written. */
public class SessionsStandIn {
    private final CloudStandIn standIn;

    SessionsStandIn(CloudStandIn standIn) {
        this.standIn = standIn;
    }

    /** What NASE_BACKEND_URL is set to. */
    public String baseUrl() {
        return standIn.httpUrl() + "/lab-execution/v1";
    }
}
