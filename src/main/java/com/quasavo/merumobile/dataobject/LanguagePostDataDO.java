/*
 * Post entry with an id, title, content type, file path, post time and language id, each
 * defaulting to an empty string.
 */
package com.quasavo.merumobile.dataobject;

public class LanguagePostDataDO {

    public String posts_id = "";
    public String post_title = "";
    public String content_type = "";
    public String file_path = "";
    public String post_at = "";
    public String language_id = "";
}
