// Part of the local replacement of the app's outside fax service (see FaxService): the files and
// web pages it serves, built in code: a picture (PNG) of each cover page, the cover
// HTML template with the placeholders that app.fax.FaxHtmlReport.fillCoverTemplate fills, and the
// small HTML pages behind the announcement, promo, and web-portal URLs.
package faxservice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Pages {

    private Pages() {
    }

    /**
     * The picture of a cover page (a white portrait page with the given lines, the first one large),
     * as a PNG: the app shows it as the cover page's preview and adds it as the cover attachment.
     */
    static byte[] coverPng(String... lines) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(420, 594, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(java.awt.Color.BLACK);
        int y = 70;
        for (int i = 0; i < lines.length; i++) {
            g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, i == 0 ? 36 : 16));
            g.drawString(lines[i], 40, y);
            y += i == 0 ? 50 : 30;
        }
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Cover-page HTML template; the app replaces the %Name% placeholders when it builds a job. */
    static String coverHtml(String title, boolean chinese) {
        String[] labels = chinese
                ? new String[]{"\u50b3\u771f", "\u6536\u4ef6\u4eba", "\u50b3\u771f\u865f\u78bc", "\u6536\u4ef6\u4eba\u540d\u7a31", "\u672c\u5730\u865f\u78bc", "\u5bc4\u4ef6\u4eba", "\u65e5\u671f", "\u9801\u6578", "\u4e3b\u65e8"}
                : new String[]{"FAX", "To", "Fax number", "Attention", "Local number", "From", "Date", "Pages", "Subject"};
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title>\n"
                + "<style>body{font-family:sans-serif;margin:40px}h1{font-size:48px;margin:0 0 8px}"
                + "td{padding:4px 16px 4px 0;vertical-align:top}.body{margin-top:24px;border-top:1px solid #000;padding-top:16px}</style>\n"
                + "</head><body>\n<h1>" + labels[0] + "</h1>\n<h2>" + html(title) + "</h2>\n<table>\n"
                + row(labels[1], "%SentTo%") + row(labels[2], "%FaxNumber%") + row(labels[3], "%SentTo2%")
                + row(labels[4], "%FaxNumber2%") + row(labels[5], "%SentFrom%") + row(labels[6], "%SentDate%")
                + row(labels[7], "%FaxPages%") + row(labels[8], "%Subject%")
                + "</table>\n<div class=\"body\">%Body%</div>\n</body></html>\n";
    }

    private static String row(String label, String placeholder) {
        return "<tr><td><b>" + label + "</b></td><td>" + placeholder + "</td></tr>\n";
    }

    /** A plain HTML page with a heading and paragraphs (each escaped) or table rows. */
    static String page(String title, List<String> paragraphs, List<String[]> tableRows) {
        StringBuilder out = new StringBuilder();
        out.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">")
                .append("<title>").append(html(title)).append("</title></head><body>\n<h1>").append(html(title)).append("</h1>\n");
        for (String p : paragraphs) {
            out.append("<p>").append(html(p)).append("</p>\n");
        }
        if (tableRows != null && !tableRows.isEmpty()) {
            out.append("<table border=\"1\" cellpadding=\"4\">\n");
            for (int i = 0; i < tableRows.size(); i++) {
                String cell = i == 0 ? "th" : "td";
                out.append("<tr>");
                for (String value : tableRows.get(i)) {
                    out.append('<').append(cell).append('>').append(html(value)).append("</").append(cell).append('>');
                }
                out.append("</tr>\n");
            }
            out.append("</table>\n");
        }
        out.append("</body></html>\n");
        return out.toString();
    }

    static String html(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
