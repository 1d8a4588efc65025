/*
 * Turns an HSS reply, given as a string or as bytes, into an HssDocumentResponse with a parsed
 * status. Both public constructors read the XML into a dom4j Document and pass it to the private
 * constructor, which wraps it, reads the status and attaches the request id. Each failure is
 * raised as HssClientDataException: null input, malformed XML, no status element, a missing or
 * unknown status level, or a non-numeric code. So a parser that was constructed successfully holds
 * a complete response.
 */
package com.zalvavel.services.common.client.hss.response;

import com.zalvavel.services.common.client.hss.HssClientDataException;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads an HSS reply document. The root element, whatever its name, holds one status element:
 * <pre>
 * &lt;response&gt;
 *     &lt;status level="ERROR"&gt;
 *         &lt;description level="ERROR" code="1002"&gt;Device is not connected&lt;/description&gt;
 *     &lt;/status&gt;
 *     ...
 * &lt;/response&gt;
 * </pre>
 * Levels are the names of HssResponseLevel in any letter case. A description without a level takes
 * the status level, and one without a code has code 0. The reply is parsed once, in the
 * constructor, and getResponse returns that one object every time.
 */
public class HssDocumentResponseParser {

    private static final String STATUS_ELEMENT = "status";
    private static final String DESCRIPTION_ELEMENT = "description";
    private static final String LEVEL_ATTRIBUTE = "level";
    private static final String CODE_ATTRIBUTE = "code";

    private final HssDocumentResponse response;

    public HssDocumentResponseParser(String xml, Integer requestId) throws HssClientDataException {
        this(readDocument(xml), requestId);
    }

    /**
     * The encoding is taken from the XML declaration, UTF-8 when there is none.
     */
    public HssDocumentResponseParser(byte[] xml, Integer requestId) throws HssClientDataException {
        this(readDocument(xml), requestId);
    }

    /**
     * If parseStatus throws here, construction fails, so no parser with a half-filled response is
     * ever returned.
     */
    private HssDocumentResponseParser(Document document, Integer requestId) throws HssClientDataException {
        response = new HssDocumentResponse(document);
        response.setStatus(parseStatus(document));
        response.setRequestId(requestId);
    }

    public HssDocumentResponse getResponse() {
        return response;
    }

    /**
     * Reads through a StringReader, so the text is already characters and any encoding named in
     * the XML declaration plays no part.
     */
    private static Document readDocument(String xml) throws HssClientDataException {
        if (xml == null) {
            throw new HssClientDataException("No HSS response document to parse");
        }
        try {
            return SAXReader.createDefault().read(new StringReader(xml));
        }
        catch (DocumentException e) {
            throw new HssClientDataException("Failed to parse HSS response document", e);
        }
    }

    private static Document readDocument(byte[] xml) throws HssClientDataException {
        if (xml == null) {
            throw new HssClientDataException("No HSS response document to parse");
        }
        try {
            return SAXReader.createDefault().read(new ByteArrayInputStream(xml));
        }
        catch (DocumentException e) {
            throw new HssClientDataException("Failed to parse HSS response document", e);
        }
    }

    private static HssResponseStatus parseStatus(Document document) throws HssClientDataException {
        // Only a direct child of the root is looked at; if there are several status children,
        // dom4j's element returns the first.
        Element statusElement = document.getRootElement().element(STATUS_ELEMENT);
        if (statusElement == null) {
            throw new HssClientDataException("HSS response document has no " + STATUS_ELEMENT + " element");
        }

        HssResponseStatus status = new HssResponseStatus();
        // Unlike a description's level, the status level is required: a missing or blank attribute
        // makes parseLevel return null, which fails here.
        HssResponseLevel statusLevel = parseLevel(statusElement.attributeValue(LEVEL_ATTRIBUTE));
        if (statusLevel == null) {
            throw new HssClientDataException("HSS response status has no " + LEVEL_ATTRIBUTE);
        }
        status.setLevel(statusLevel);

        // Descriptions keep document order; other child elements are ignored. For example, a
        // WARNING status with a description that has no level gives that description WARNING.
        for (Element descriptionElement : statusElement.elements(DESCRIPTION_ELEMENT)) {
            HssResponseLevel level = parseLevel(descriptionElement.attributeValue(LEVEL_ATTRIBUTE));
            if (level == null) {
                level = statusLevel;
            }
            int code = parseCode(descriptionElement.attributeValue(CODE_ATTRIBUTE));
            // getTextTrim drops leading and trailing whitespace from the message text.
            status.addDescription(new HssResponseDescription(level, code, descriptionElement.getTextTrim()));
        }
        return status;
    }

    /**
     * Returns null for a missing or blank value so the caller picks the default. For example, "
     * warning " is trimmed and upper-cased to WARNING.
     */
    private static HssResponseLevel parseLevel(String level) throws HssClientDataException {
        if (level == null || level.trim().isEmpty()) {
            return null;
        }
        try {
            return HssResponseLevel.valueOf(level.trim().toUpperCase(Locale.ROOT));
        }
        catch (IllegalArgumentException e) {
            throw new HssClientDataException("Unknown HSS response level " + level, e);
        }
    }

    /**
     * Blank or missing gives 0, and " 1002 " gives 1002. Non-digits such as "12a", or values
     * outside the int range such as "99999999999", throw.
     */
    private static int parseCode(String code) throws HssClientDataException {
        if (code == null || code.trim().isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(code.trim());
        }
        catch (NumberFormatException e) {
            throw new HssClientDataException("Invalid HSS response description code " + code, e);
        }
    }
}
