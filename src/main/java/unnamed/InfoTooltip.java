package unnamed;

/** The HTML tool tip that describes a project account: its user, host and id. */
public final class InfoTooltip {
    private InfoTooltip() {
    }

    public static String buildReport(Account account) {
        if (account == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<html>");
        sb.append("<b>").append(escape(account.getUserName())).append("</b>");
        sb.append("<br>").append(escape(account.getHost()));
        sb.append("<br>").append(escape(String.valueOf(account.getId())));
        return sb.append("</html>").toString();
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
