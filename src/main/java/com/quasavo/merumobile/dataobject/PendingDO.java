/*
 * Serializable post record with the same fields as CompletedDO plus cta_text and status_text;
 * every field defaults to "" rather than null.
 */
package com.quasavo.merumobile.dataobject;

public class PendingDO extends BaseDO {

    public String posts_id = "";
    public String post_title = "";
    public String post_description = "";
    public String user_view_status = "";
    public String cta_text = "";
    public String status_text = "";
    public String content_type = "";
    public String file_path = "";
    public String post_at = "";
    public String language_id = "";
    public String expires_in = "";
    public String last_languageid = "";
    public String last_languagename = "";
}
