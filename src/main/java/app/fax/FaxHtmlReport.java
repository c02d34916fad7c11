/*
 * Builds HTML text for fax documents: a cover sheet made from localized resource strings, a report
 * of one fax job, and a user cover template filled from a job. Each method is static, reads its
 * strings through the given Context or AccountManager, and returns the finished text, with no
 * state kept between calls. The report pairs a summary table of the job with a table of
 * per-recipient results. JobStatusCounts supplies the job state and counts, and a
 * DefaultReasonTranslator makes failure reasons readable. The template filler replaces fixed
 * %Name% placeholders with encoded job values.
 */
package app.fax;

import android.content.Context;
import android.text.TextUtils;

import app.fax.db.FaxJob;
import app.fax.db.FaxRecipient;
import app.fax2.StringIds;
import reasons.DefaultReasonTranslator;
import reasons.ReasonTranslator;
import text.TextEscaper;

public class FaxHtmlReport {
    /**
     * Every value comes from string resources, so the sheet does not depend on any job. The only
     * variable part is the locale of the Context.
     */
    public static String buildCoverSheetHtml(Context context) {
        final String coverSheetTitle = context.getString(StringIds.cover_title);
        final String senderDate = context.getString(StringIds.cover_sender_date);
        final String senderName = context.getString(StringIds.cover_sender_name);
        // The sender cell shows the name and date merged through a format resource, not as two
        // separate rows.
        final String companyInfo = AccountManager.getFormattedString(context, StringIds.cover_company_info_format, senderName, senderDate);
        final String senderLabel = context.getString(StringIds.cover_sender_label);
        final String receiverName = context.getString(StringIds.cover_receiver_name);
        final String receiverLabel = context.getString(StringIds.cover_receiver_label);
        final String message = context.getString(StringIds.cover_message);
        final String messageLabel = context.getString(StringIds.cover_message_label);
        final String transmissionReportLabel = context.getString(StringIds.cover_transmission_report_label);
        final String additionalComment = context.getString(StringIds.cover_additional_comment);

        // Body text is sized in vw, so it scales with the viewport width. The #customers rules
        // give the table full width, collapsed borders and shaded even rows.
        String coverHtml = "<!DOCTYPE html><html><head>" +
                " <meta charset=\"UTF-8\">" +
                "<style>" +
                "body {font-size: 3.8vw;}" +
                "#customers {" +
                "/* font-family: \"Trebuchet MS\", Arial, Helvetica, sans-serif;*/" +
                " border-collapse: collapse;" +
                " width: 100%;" +
                "}" +
                "" +
                "#customers td, #customers th {" +
                " border: 1px solid #ddd;" +
                " padding: 8px;" +
                "}" +
                "" +
                "#customers tr:nth-child(even){background-color: #f2f2f2;}" +
                "" +
                "#customers tr:hover {background-color: #ddd;}" +
                "" +
                "#customers th {" +
                " padding-top: 12px;" +
                " padding-bottom: 12px;" +
                " text-align: left;" +
                " background-color: #4CAF50;" +
                " color: white;" +
                "}" +
                "</style>" +
                "</head><body>";

        coverHtml += String.format("<h1>%s</h1>", TextUtils.htmlEncode(coverSheetTitle));

        coverHtml += "<table id=\"customers\">";
        coverHtml += String.format("<tr><td>" +
                        "<h2>%s</h2>%s</td></tr>",
                TextUtils.htmlEncode(senderLabel),
                TextUtils.htmlEncode(companyInfo));
        coverHtml += String.format("<tr><td><h2>%s</h2>%s</td></tr>",
                TextUtils.htmlEncode(receiverLabel),
                TextUtils.htmlEncode(receiverName));
        coverHtml += String.format("<tr><td><h2>%s</h2>%s</td></tr>",
                TextUtils.htmlEncode(messageLabel),
                TextUtils.htmlEncode(message));

        coverHtml += String.format("<tr><td><h2>%s</h2>", TextUtils.htmlEncode(transmissionReportLabel));
        String template = "" +
                "<div style=\"background-color: white; border: 1px;border-color: black;border-style:solid;width: 100%\">" +
                "<svg height=\"40\" width=\"100%\" xmlns=\"http://www.w3.org/2000/svg\">" +
                "<g> " +
                "<rect width=\"100%\" height=\"40\" style=\"fill:rgb(220,220,220);stroke-width:1;stroke:rgb(0,0,0)\" />" +
                "</g> <g> " +
                "<circle cx=\"20\" cy=\"20\" r=\"7\" stroke=\"black\" stroke-width=\"0\" fill=\"red\" /> " +
                "<circle cx=\"40\" cy=\"20\" r=\"7\" stroke=\"black\" stroke-width=\"0\" fill=\"yellow\" /> " +
                "<circle cx=\"60\" cy=\"20\" r=\"7\" stroke=\"black\" stroke-width=\"0\" fill=\"green\" /> " +
                "<text x=\"160\" y=\"25\" fill=\"black\"" +
                ">phone.csv</text>" +
                " <g> <svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" x=\"140px\" y=\"10px\" width=\"20\" height=\"20\" viewBox=\"0 0 1000 1000\" enable-background=\"new 0 0 1000 1000\" xml:space=\"preserve\" ><g><g transform=\"matrix(1 0 0 -1 0 480)\"><path d=\"M545.9,470H209.1c-16.6,0-30.9-6.1-43.1-18.2s-18.2-26.5-18.2-43.1v-857.5c0-16.6,6.1-30.9,18.2-43.1c12.1-12.1,26.5-18.2,43.1-18.2h581.9c16.6,0,30.9,6.1,43.1,18.2c12.1,12.1,18.2,26.5,18.2,43.1v612.5L545.9,470z M790.9,138.9v-5.7H515.3v275.6h5.7L790.9,138.9z M209.1-448.8v857.5h245V71.9h336.9v-520.6H209.1z\"/></g></g></svg></g></g></svg>";
        coverHtml += template;
        // Line breaks of each style become break tags. Because the alternation tries \r\n first,
        // "a\r\nb" gives "a</br>b" with one tag, not two.
        final String additionalCommentHtml = "<div>" + additionalComment.replaceAll("\r\n|\n|\r", "</br>") + "</div>";
        coverHtml += additionalCommentHtml;
        coverHtml += "</div></td></tr>";


        coverHtml += "</table>";
        coverHtml += "</body></html>";

        return coverHtml;
    }

    /**
     * Builds a printable report with two centered tables: job details, then one row per recipient.
     * Dates go through DateUtil, and status and reason cells are set in red or translated per
     * recipient.
     */
    public static String buildFaxReportHtml(Context context, FaxJob job) {

        StringBuilder html = new StringBuilder();

        html.append("<!DOCTYPE html><html><head>");
        html.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        // Paged-media rules: thead and tfoot repeat on each printed page, and divs are not split
        // across pages. The fixed layout of table.recipients makes the th and td width classes
        // hold, so long numbers wrap instead of widening columns.
        html.append("<style type=\"text/css\">\n" +
                "   table { page-break-inside:auto }\n" +
                "   div   { page-break-inside:avoid; }\n" +
                "   thead { display:table-header-group }\n" +
                "   tfoot { display:table-footer-group }\n" +
                "   td.min {width: 1%;white-space: nowrap;}\n" +
                "   th.min {width: 1%;white-space: nowrap;}\n" +
                "   td.min_center {width: 1%;white-space: nowrap;text-align: center;}\n" +
                "   th.th_recipient {width: 200px;}\n" +
                "   th.th_status {width: 80px; max-width: 80px;}\n" +
                "   th.th_completed_on {width: 180px;max-width: 180px;}\n" +
                "   th.th_sent_pages {width: 80px;}\n" +
                "   th.th_reason {width: 100px;max-width: 100px;}\n" +
                "   td.recipient {width: 200px;word-wrap: break-word;}\n" +
                "   td.status {text-align: center;}\n" +
                "   td.completed_on {width: 180px;max-width: 180px;}\n" +
                "   td.sent_pages {width: 80px;text-align: center;}\n" +
                "   td.reason {width: 100px;max-width: 100px;}" +
                "   table.recipients {table-layout: fixed; margin: 0px auto;border:3px #000000 solid;padding:5px; width: 98%; align-content: center;}" +
                "</style>");

        html.append(String.format("<h1 align=\"center\" >%s</h1>", TextUtils.htmlEncode(context.getString(StringIds.report_title))));
        html.append("</br></br></br>");
        html.append(String.format("<h2 align=\"center\" >%s</h2>", TextUtils.htmlEncode(context.getString(StringIds.report_job_section_title))));
        html.append("<table align=\"center\" style=\"margin: 0px auto;border:3px #000000 solid;padding:5px;\" rules=\"all\" cellpadding='5' width='98%'>");

        html.append("<tr>");
        html.append(String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(context.getString(StringIds.status_label))));
        // The job-level state is derived from the job by JobStatusCounts. Only its label is shown,
        // unless the extra note below applies.
        final JobStatus state = JobStatusCounts.getJobState(job);
        String stateString = TextUtils.htmlEncode(JobStatusCounts.getJobStateLabel(state));
        // A completed job can still have recipients that were never sent. In that case a red note
        // is added. The active and cancelled breakdown appears only when something was cancelled.
        // With not-sent 3, active 1 and cancelled 2, the text is the formatted not-sent line, then
        // "\n-<active label>: 1" and "\n-<cancelled label>: 2".
        if (state == JobStatus.Completed) {
            final int notSentCount = JobStatusCounts.countNotSent(job);
            final int workingCount = JobStatusCounts.countActive(job);
            final int cancelledCount = JobStatusCounts.countCancelled(job);
            if (notSentCount > 0) {
                String text = AccountManager.getInstance().getFormattedStringOrRaw(StringIds.not_sent_count_format, notSentCount);
                if (cancelledCount > 0) {
                    text += String.format("\n-%s: %d", AccountManager.getInstance().getStringOrEmpty(StringIds.active_count_label), workingCount);
                    text += String.format("\n-%s: %d", AccountManager.getInstance().getStringOrEmpty(StringIds.cancelled_count_label), cancelledCount);
                }
                // Encoding runs before newlines become <br>, so the inserted tags are not escaped
                // into visible text.
                stateString += "</br> <font color='red'>" + TextUtils.htmlEncode(text).replaceAll("\n", "<br>") + "</font>";
            }
        }
        html.append(String.format("<td>%s</td>", stateString));
        html.append("</tr>");
        html.append("<tr>");
        html.append(String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(context.getString(StringIds.created_label))));
        html.append(String.format("<td>%s</td>", TextUtils.htmlEncode(DateUtil.formatDateTime(context, job.createdAt))));
        html.append("</tr>");

        html.append("<tr>");
        html.append(String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(context.getString(StringIds.title_label))));
        // A null title gives an empty cell rather than the text "null".
        html.append(String.format("<td>%s</td>", job.title != null ? TextUtils.htmlEncode(job.title) : ""));
        html.append("</tr>");

        html.append("<tr>");
        html.append(String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(context.getString(StringIds.sent_at_label))));
        // Jobs not yet sent have no sentAt, so the cell is left empty.
        html.append(String.format("<td>%s</td>", job.sentAt != null ? TextUtils.htmlEncode(DateUtil.formatDateTime(context, job.sentAt)) : ""));
        html.append("</tr>");

        html.append("<tr>");
        html.append(String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(context.getString(StringIds.job_type_label))));
        html.append(String.format("<td>%s</td>", TextUtils.htmlEncode(job.isReceived ? context.getString(StringIds.received) : context.getString(StringIds.sent))));
        html.append("</tr>");

        // Sender, subject and body rows are written only for outgoing jobs. Received jobs end the
        // summary table after the job type.
        if (!job.isReceived) {
            html.append("<tr>");
            html.append(String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(context.getString(StringIds.sent_from_label))));
            html.append(String.format("<td>%s</td>", TextUtils.htmlEncode(job.from)));
            html.append("</tr>");

            html.append("<tr>");
            html.append(String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(context.getString(StringIds.subject_label))));
            html.append(String.format("<td>%s</td>", TextUtils.htmlEncode(job.subject)));
            html.append("</tr>");

            html.append("<tr>");
            String body = TextUtils.htmlEncode(job.body);
            // \r\n is replaced before \n so a Windows line ending yields one tag. A lone \r is
            // left in place.
            body = body.replace("\r\n", "</br>");
            body = body.replace("\n", "</br>");

            html.append(String.format("<td class='min'>%s</td>", TextUtils.htmlEncode(context.getString(StringIds.body_label))));
            html.append(String.format("<td>%s</td>", body));
            html.append("</tr>");
        }

        html.append("</table>");


        String transmissionReport = context.getString(StringIds.transmission_report_title);
        html.append(String.format("<h2 align=\"center\" >%s</h2>", TextUtils.htmlEncode(transmissionReport)));
        // The recipients table has the fixed layout and 98% width set by the recipients class in
        // the stylesheet.
        html.append("<table class=\"recipients\" rules=\"all\" cellpadding='5' width='95%'>");

        html.append("<thead>");
        html.append("<tr>");
        html.append(String.format("<th class=\"th_recipient\">%s</th>", TextUtils.htmlEncode(context.getString(StringIds.recipient_label))));
        html.append(String.format("<th class=\"th_status\">%s</th>", TextUtils.htmlEncode(context.getString(StringIds.status_label))));
        html.append(String.format("<th class=\"th_completed_on\">%s</th>", TextUtils.htmlEncode(context.getString(StringIds.completed_on_label))));
        html.append(String.format("<th class=\"th_sent_pages\">%s</th>", TextUtils.htmlEncode(TextEscaper.escape(context.getString(StringIds.sent_pages_label)))));
        html.append(String.format("<th class=\"th_reason\">%s</th>", TextUtils.htmlEncode(context.getString(StringIds.reason_label))));
        html.append("</tr>");
        html.append("</thead>");

        // One translator instance serves every recipient row.
        ReasonTranslator reasonTranslator = new DefaultReasonTranslator();
        for (FaxRecipient recipient : job.getRecipients()) {

            html.append("<tr>");
            // The number is shown in international form. A non-empty name goes on a second line,
            // and a null or empty name adds nothing.
            String recipient_with_name = TextUtils.htmlEncode(PhoneNumbers.formatInternational(recipient.number));
            if (recipient.name != null && !recipient.name.isEmpty()) {
                recipient_with_name += "</br>" + TextUtils.htmlEncode(recipient.name);
            }
            html.append(String.format("<td class=\"recipient\">%s</td>", recipient_with_name));

            // The comparison ignores case. Any other status, including a null one, is shown in
            // red.
            if (!"SENT".equalsIgnoreCase(recipient.status)) {
                html.append(String.format("<td class=\"status\"><font color='red'>%s</font></td>", TextUtils.htmlEncode(recipient.getStatusText())));
            } else {
                html.append(String.format("<td class=\"status\">%s</td>", TextUtils.htmlEncode(recipient.getStatusText())));
            }
            String completedOn = "";
            // A completion time appears only when the recipient is marked completed and has an end
            // time. Otherwise the cell is empty.
            if (recipient.completed && recipient.endOn != null) {
                completedOn = DateUtil.formatDateTime(context, recipient.endOn);
            }
            html.append(String.format("<td class='completed_on'>%s</td>", TextUtils.htmlEncode(completedOn)));

            // pagesSent is printed with %d as a number, so it needs no HTML encoding.
            html.append(String.format("<td class=\"sent_pages\">%d</td>", recipient.pagesSent));
            String reason;
            // When the job asks for raw reasons, or the translator does not recognize one, the
            // stored reason is shown as is.
            if (!job.reasonsRaw && reasonTranslator.canTranslate(recipient.reason)) {
                reason = reasonTranslator.translate(recipient.reason);
            } else {
                reason = recipient.reason;
            }
            html.append(String.format("<td class=\"reason\">%s</td>", TextUtils.htmlEncode(reason)));

            html.append("</tr>");
        }
        html.append("</table>");


        html.append("</body></html>");

        return html.toString();
    }

    /**
     * Only the first recipient fills the recipient placeholders. The date and page-count
     * placeholders always receive the bracketed missing-value text.
     */
    public static String fillCoverTemplate(Context context, CountryCodeResolver phoneCodeResolver,
                                           String templateContent, FaxJob job) {
        // Wrapping the resource text in brackets, such as "[" + text + "]", marks the field as
        // unfilled in the output.
        final String unknownText = "[" + context.getString(StringIds.missing_value) + "]";

        String recipientName = "";
        String recipientNumber = "";
        String recipient2Name = "";
        String recipient2Number = "";
        // With no recipients, all four recipient values stay empty strings.
        if (job.getRecipients().size() > 0) {
            recipient2Name = job.getRecipients().get(0).name;
            // The first number is the international form. The second is the part that remains
            // after the resolver splits off the country prefix, or the same international form
            // when no resolver is given.
            recipientNumber = PhoneNumbers.formatInternational(job.getRecipients().get(0).number);
            if (phoneCodeResolver != null)
                recipient2Number = phoneCodeResolver.splitNumberPrefix(job.getRecipients().get(0).number).getNumber();
            else
                recipient2Number = recipientNumber;

            // Without a name, the number is shown in its place.
            recipientName = TextUtils.isEmpty(recipient2Name) ? recipientNumber : recipient2Name;
            // For an unnamed recipient with a resolver, %SentTo% shows the international number
            // and %SentTo2% shows the number without its prefix.
            if (TextUtils.isEmpty(recipient2Name))
                recipient2Name = recipient2Number;

        }

        String body = job.body;
        // Encoding runs before line breaks are turned into tags. In the other order, the inserted
        // </br> would be escaped and show as text. For example, "a<b\nc" becomes "a&lt;b</br>c".
        body = TextUtils.htmlEncode(body);
        // The alternation tries \r\n first, so each Windows line ending becomes a single </br>.
        body = body.replaceAll("\r\n|\n|\r", "</br>");

        // String.replace swaps every occurrence literally, without regex. No placeholder is a
        // substring of another, so the chain order does not change the result. The body is already
        // encoded and is inserted as is, while the other values are encoded here.
        return templateContent.replace("%SentTo%", TextUtils.htmlEncode(recipientName))
                .replace("%FaxNumber%", TextUtils.htmlEncode(recipientNumber))
                .replace("%SentTo2%", TextUtils.htmlEncode(recipient2Name))
                .replace("%FaxNumber2%", TextUtils.htmlEncode(recipient2Number))
                .replace("%SentFrom%", TextUtils.htmlEncode(job.from))
                .replace("%SentDate%", TextUtils.htmlEncode(unknownText))
                .replace("%FaxPages%", TextUtils.htmlEncode(unknownText))
                .replace("%Subject%", TextUtils.htmlEncode(job.subject))
                .replace("%Body%", body);
    }

}
