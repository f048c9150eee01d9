package elnetro.it.issa.util;

/**
 * Interface fields are implicitly public static final.
 */
public interface Constants {
    String PRIVACY_URL = "https://www.client.example/privacy/";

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
    String BASE_PATH_PHOTO = "https://crm.client.example";
    String CRM_DOC_INDEX = "https://crm.client.example";
    String CRM_INDEX = "https://crm.client.example/";
    /**
     * CRM_INDEX ends with a slash, so endpoint names are appended without a leading one, as in
     * URL_CRM + "token.php".
     */
    String URL_CRM = CRM_INDEX + "webservice/";
}
