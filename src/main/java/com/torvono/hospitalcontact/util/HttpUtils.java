/*
 * Holds the server location and the endpoint strings that requests are built from. Each URL is the
 * base path, or the api path under it, plus a route. Entries containing %s or %d are String.format
 * templates whose placeholders must be filled in order, for example a token for the web pages.
 */
package com.torvono.hospitalcontact.util;

public class HttpUtils {

    /* base path */
    public static final String BASE_PATH = "http://contact.hospital.example:8081/phone/";
    
    public static final String BASE_API = BASE_PATH + "api/";

    /**
     * This is a non-static inner class, but its compile-time constants can still be read as
     * HttpUtils.URL.NAME, as the push service does.
     */
    public class URL {

        /* web view */
        public static final String WEB_ROTA = BASE_PATH + "RotasApp/index?token=%s";
        public static final String WEB_PATROL = BASE_PATH + "PatrolsApp/index?token=%s";
        public static final String WEB_TRANSFER = BASE_PATH + "TransfersApp/index?token=%s";
        public static final String WEB_DEPARTMENT_SHIFT_LOGIN = BASE_PATH + "ShiftsApp/Login";
        public static final String WEB_DEPARTMENT_SHIFT_MAIN = BASE_PATH + "ShiftsApp/Main?token=%s";
        public static final String WEB_SHIFT_INFO = BASE_PATH + "Service/ShiftInfo?empId=%s";
        public static final String WEB_SHIFT_INFO_POST = BASE_PATH + "Search";
        public static final String WEB_MESSAGE = BASE_PATH + "MessagesApp/index?token=%s";


        /* others */
        public static final String GET_LOGIN = BASE_API + "login?publicId=%s&mobilePhone=%s&cardId=%s&macAddress=%s" + URL.PARAMS_DEVICE;
        public static final String GET_DEPARTMENT_S = BASE_API + "departments";
        public static final String GET_EMPLOYEE_S = BASE_API + "employees";
        public static final String GET_EMPLOYEE_SAME_DEPARTMENT_S = BASE_API + "SameDepartment?workNo=%s";
        public static final String GET_ROTA_INFO = BASE_API + "rotas?from=%s&to=%s&departmentId=%s";

        /**
         * Called by the push service with a POST whose JSON body carries workNo and token, not
         * query parameters.
         */
        public static final String POST_PUSH_MESSAGE_S = BASE_API + "GetMessages";
        public static final String POST_READ_MESSAGE = BASE_API + "readmessage?id=%d";
        public static final String POST_MESSAGE_FORWARD = BASE_API + "Forward";

        /**
         * Appended to the login template, so the finished login URL carries this device parameter
         * after the four formatted values.
         */
        public static final String PARAMS_DEVICE = "&device=iphone";
    }

}
