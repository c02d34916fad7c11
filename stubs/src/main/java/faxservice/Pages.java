// Part of the local replacement of the app's outside fax service (see FaxService): the files and
// web pages it serves, built in code: a minimal valid one-page PDF for each cover page, the cover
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
     * A one-page A4 PDF (PDF 1.4, Helvetica, no compression) that shows the given lines, with a
     * correct cross-reference table. Text is kept to printable ASCII.
     */
    static byte[] coverPdf(String... lines) {
        StringBuilder content = new StringBuilder();
        content.append("BT\n/F1 28 Tf\n72 760 Td\n(").append(pdfText(lines.length > 0 ? lines[0] : "")).append(") Tj\n");
        content.append("/F1 14 Tf\n");
        for (int i = 1; i < lines.length; i++) {
            content.append("0 -28 Td\n(").append(pdfText(lines[i])).append(") Tj\n");
        }
        content.append("ET\n");
        byte[] stream = content.toString().getBytes(StandardCharsets.ISO_8859_1);

        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R >> >> >>");
        objects.add("<< /Length " + stream.length + " >>\nstream\n" + new String(stream, StandardCharsets.ISO_8859_1) + "endstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");

        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n");
        // Each cross-reference entry is exactly 20 bytes, its end of line included.
        pdf.append("0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\n");
        pdf.append("startxref\n").append(xref).append("\n%%EOF\n");
        // Every character above is one byte in ISO-8859-1, so the offsets are byte offsets.
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                out.append('\\').append(c);
            } else if (c >= 32 && c < 127) {
                out.append(c);
            } else {
                out.append('?');
            }
        }
        return out.toString();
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
