/*
 * Turns XML streams into flat lists of model objects with an Android pull parser. Two overloads
 * collect every department element as a RouteDepartment, and a third collects every user element
 * as a ConnectPeople. Each method walks start tags in document order, copies named attributes and
 * ignores every other event, so nesting is lost and hierarchy survives only through attributes
 * such as parentid. The overloads that take a SinopecApproveDetailEntry also attach a pre-checked
 * UIOption built from each record's name and id. The methods share no state.
 */
package cn.galnevan.mobile.crm.function;

import android.util.Xml;

import cn.galnevan.mobile.crm.common.model.ConnectPeople;
import cn.galnevan.mobile.crm.common.model.RouteDepartment;
import cn.galnevan.mobile.crm.common.model.SinopecApproveDetailEntry;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RouteChooseParseLogic {

    /**
     * Creates one RouteDepartment per department tag, with parentid, haspersons, subsector, name
     * and id. On any exception it prints the trace and returns the records gathered so far, so
     * malformed input gives a partial or empty list rather than null.
     */
    public static List<RouteDepartment> parseRouteGroup(InputStream is) {
        List<RouteDepartment> groupList = new ArrayList<RouteDepartment>();
        try {
            XmlPullParser xs = Xml.newPullParser();
            xs.setInput(is, "UTF-8");
            int eventType = xs.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String eleName = xs.getName();
                        // The match ignores case, so Department or DEPARTMENT also count. A
                        // department nested inside another becomes its own separate entry.
                        if ("department".equalsIgnoreCase(eleName)) {
                            RouteDepartment mailGroup = new RouteDepartment();
                            // The record is added to the list before its attributes are set. A
                            // missing attribute leaves its field null, because getAttributeValue
                            // returns null for absent attributes.
                            groupList.add(mailGroup);
                            mailGroup.parentid = xs.getAttributeValue(null, "parentid");
                            mailGroup.haspersons = xs.getAttributeValue(null, "haspersons");
                            mailGroup.subsector = xs.getAttributeValue(null, "subsector");
                            mailGroup.name = xs.getAttributeValue(null, "name");
                            mailGroup.id = xs.getAttributeValue(null, "id");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // The initial START_DOCUMENT event passes through the switch untouched before this
                // call advances the parser.
                eventType = xs.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return groupList;
    }



    /**
     * Follows the same walk as the one-argument overload, but also reads haschildren. Each
     * department gets a UIOption whose name is the department name, whose value is its id and
     * whose checked flag is the string "true".
     */
    public static List<RouteDepartment> parseRouteGroup(InputStream is,SinopecApproveDetailEntry entry) {
        List<RouteDepartment> groupList = new ArrayList<RouteDepartment>();
        try {
            XmlPullParser xs = Xml.newPullParser();
            xs.setInput(is, "UTF-8");
            int eventType = xs.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String eleName = xs.getName();
                        if ("department".equalsIgnoreCase(eleName)) {
                            RouteDepartment mailGroup = new RouteDepartment();
                            groupList.add(mailGroup);
                            mailGroup.parentid = xs.getAttributeValue(null, "parentid");
                            mailGroup.haspersons = xs.getAttributeValue(null, "haspersons");
                            mailGroup.subsector = xs.getAttributeValue(null, "subsector");
                            mailGroup.haschildren = xs.getAttributeValue(null,"haschildren");
                            mailGroup.name = xs.getAttributeValue(null, "name");
                            mailGroup.id = xs.getAttributeValue(null, "id");
                            // entry.new builds the inner UIOption tied to entry. A null entry
                            // throws NullPointerException here, which the catch absorbs; the
                            // current department stays in the list without an option, and parsing
                            // stops.
                            SinopecApproveDetailEntry.UIOption option = entry.new UIOption();
                            option.name = mailGroup.name;
                            option.value = mailGroup.id;
                            option.checked = "true";
                            mailGroup.option = option;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xs.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return groupList;
    }

    /**
     * Builds one ConnectPeople per user tag from eleven attributes, plus a checked UIOption that
     * takes its name from fullname and its value from id. Unlike the department parsers, any
     * exception makes this method return null instead of a partial list. A stream with no user
     * tags yields an empty list.
     */
    public static List<ConnectPeople> parseRouteConnectPeople(InputStream is,SinopecApproveDetailEntry entry) {
        try {
            List<ConnectPeople> routeList = new ArrayList<ConnectPeople>();

            XmlPullParser xs = Xml.newPullParser();
            xs.setInput(is, "UTF-8");

            int eventType = xs.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String eleName = xs.getName();
                        if ("user".equalsIgnoreCase(eleName)) {
                            ConnectPeople connectPeople = new ConnectPeople();
                            routeList.add(connectPeople);
                            connectPeople.id = xs.getAttributeValue(null,"id");
                            connectPeople.fullname = xs.getAttributeValue(null,"fullname");
                            connectPeople.altname = xs.getAttributeValue(null,"altname");
                            connectPeople.mobile = xs.getAttributeValue(null,"mobile");
                            connectPeople.online = xs.getAttributeValue(null,"online");
                            connectPeople.company = xs.getAttributeValue(null,"company");
                            connectPeople.department = xs.getAttributeValue(null,"department");
                            connectPeople.officer = xs.getAttributeValue(null,"officer");
                            connectPeople.phone = xs.getAttributeValue(null,"phone");
                            connectPeople.email = xs.getAttributeValue(null,"email");
                            connectPeople.fax = xs.getAttributeValue(null,"fax");
                            SinopecApproveDetailEntry.UIOption option = entry.new UIOption();
                            option.name = connectPeople.fullname;
                            option.value = connectPeople.id;
                            option.checked = "true";
                            connectPeople.option = option;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xs.next();
            }

            return routeList;
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
