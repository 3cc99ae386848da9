/*
 * Serializable post record whose fields all start as empty strings, so they can be read or
 * compared without null checks until something assigns null.
 */
package com.quasavo.merumobile.dataobject;

public class CompletedDO extends BaseDO {

    public String posts_id = "";
    public String post_title = "";
    public String post_description = "";
    public String user_view_status = "";
    public String content_type = "";
    public String file_path = "";
    public String post_at = "";
    public String language_id = "";
    public String expires_in = "";

    public String last_languageid = "";
    public String last_languagename = "";
}
