/*
 * Holds one receipt entry as plain strings: the content plus its bold flag, content type, position
 * and size, each with a getter and all but size with a setter.
 */
package zalterix.bzqn.com.zalterix.extend;

/**
 * One entry of a receipt: its content and how it is printed.
 */
public class PrintStyle {
    /**
     * Every field stays null until set, and nothing here parses or checks the strings.
     */
    private String content;
    private String bold;
    private String contentType;
    private String position;
    private String size;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBold() {
        return bold;
    }

    public void setBold(String bold) {
        this.bold = bold;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSize() {
        return size;
    }
}
