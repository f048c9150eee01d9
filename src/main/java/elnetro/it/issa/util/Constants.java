package elnetro.it.issa.util;

/**
 * Interface fields are implicitly public static final.
 */
public interface Constants {
    /**
     * The CRM's address, the one server behind every call, page and image: the system property
     * "issa.crm" points a run or a test at another one.
     */
    String CRM_HOST = System.getProperty("issa.crm", "https://crm.client.example");

    String PRIVACY_URL = CRM_HOST + "/privacy/";

    //IVA
    String FOREIGN_TAX = "40";//Codice estero

    //SECTIONS
    String SECTION_HOME = "SectionHome";
    String SECTION_ORDER = "SectionOrder";
    String SECTION_PROFILE = "SectionProfile";
    String SECTION_BOARDING = "SectionBoarding";
    String SECTION_LOGIN = "SectionLogin";
    String SECTION_LOGOUT = "SectionLogout";

    int DEFAULT_REQUEST_TIMEOUT = 30000;

    //REFRESH TIME
    int DEFAULT_REFRESH_TIME = 24 * 60 * 60 * 1000;

    String TOKENIZATION_KEY = "YOUR_TOKENIZATION_KEY";

    //CRM PATH
    String BASE_PATH_PHOTO = CRM_HOST;
    String CRM_DOC_INDEX = CRM_HOST;
    String CRM_INDEX = CRM_HOST + "/";
    /**
     * CRM_INDEX ends with a slash, so endpoint names are appended without a leading one, as in
     * URL_CRM + "token.php".
     */
    String URL_CRM = CRM_INDEX + "webservice/";
}
