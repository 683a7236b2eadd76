/*
 * Picks a certificate out of candidates offered one at a time through matchesCandidate, comparing
 * each against alias, issuer, subject and fingerprint filters set beforehand, and reports a hit
 * through a shared one-element flag. The latest candidate's fields stay readable through the
 * getters, and appendLine collects text in a buffer that getOutput returns and clearOutput resets.
 */
package SelvaNex;

public class CertificateFilter implements ErrorListener2 {
    private StringBuffer output = new StringBuffer();
    private byte[] data;
    private String issuerFilter = "";
    private String subjectFilter = "";
    private String aliasFilter = "";
    private String fingerprintFilter = "";
    private String issuer = "";
    private String subject = "";
    private String alias = "";
    private String extraValue = "";

    public void clearOutput() {
        this.output = new StringBuffer();
    }

    public String getIssuerFilter() {
        return this.issuerFilter;
    }

    public void setIssuerFilter(String value) throws StoreException {
        this.issuerFilter = value;
    }

    public String getSubjectFilter() {
        return this.subjectFilter;
    }

    public void setSubjectFilter(String value) throws StoreException {
        this.subjectFilter = value;
    }

    public String getAliasFilter() {
        return this.aliasFilter;
    }

    public void setAliasFilter(String value) throws StoreException {
        this.aliasFilter = value;
    }

    public String getFingerprintFilter() {
        return this.fingerprintFilter;
    }

    public void setFingerprintFilter(String value) throws StoreException {
        this.fingerprintFilter = value;
    }

    public byte[] getData() {
        return this.data;
    }

    public String getIssuer() {
        return this.issuer;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getAlias() {
        return this.alias;
    }

    public String getExtraValue() {
        return this.extraValue;
    }

    public String getOutput() {
        return this.output.toString();
    }

    /**
     * The candidate's data and names are stored on every call, even when match[0] is already true,
     * so the getters always show the most recent candidate.
     */
    public void matchesCandidate(byte[] data, String alias, String issuer, String subject, boolean[] match) {
        this.data = data;
        this.alias = alias;
        this.issuer = issuer;
        this.subject = subject;
        // Once the caller's flag is true, later candidates are not evaluated; this method only
        // ever sets the flag and never clears it.
        if (!match[0]) {
            boolean accept = false;
            // With all four filters empty nothing is accepted. Otherwise every non-empty filter
            // must equal its value exactly and case-sensitively; for example, alias filter "web"
            // with the other filters empty accepts any certificate under alias "web".
            if (this.issuerFilter.length() == 0 && this.subjectFilter.length() == 0 && this.aliasFilter.length() == 0 && this.fingerprintFilter.length() == 0) {
                accept = false;
            } else {
                accept = true;
                if (this.aliasFilter.length() != 0 && !this.aliasFilter.equals(alias)) {
                    accept = false;
                }
                if (this.issuerFilter.length() != 0 && !this.issuerFilter.equals(issuer)) {
                    accept = false;
                }
                if (this.subjectFilter.length() != 0 && !this.subjectFilter.equals(subject)) {
                    accept = false;
                }
                if (this.fingerprintFilter.length() != 0) {
                    try {
                        // The fingerprint is computed only when that filter is set; a
                        // StoreException from parsing rejects the candidate instead of
                        // propagating.
                        if (!this.fingerprintFilter.equals(new CertificateBytes(data).getFingerprint())) {
                            accept = false;
                        }
                    } catch (StoreException e) {
                        // Certificate could not be parsed
                        accept = false;
                    }
                }
            }
            if (accept) {
                match[0] = true;
            }
        }
    }

    public void appendLine(String line) {
        // Lines end with CRLF, so getOutput returns CRLF-terminated text.
        this.output.append(line + "\r\n");
    }
}
