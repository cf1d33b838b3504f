/*
 * Holds the application settings that Gson fills from a JSON payload. Each private field is bound
 * to exactly one JSON key through @SerializedName, so Java names can differ from keys such as
 * "btn-target-1" or "CIDESOS". Gson first runs the implicit no-argument constructor, so the three
 * -1 initializers survive when their keys are absent, while other ints stay 0, booleans false and
 * references null. Callers read values through the getters, and some fields also have setters that
 * change the value in place. Apart from the empty-string fallback in getLandingMobileUrl and the
 * accessors that share one field, nothing is converted: values come back exactly as parsed.
 */
package app.config;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Instances are mutable and shared by reference, so a setter call is seen by every holder of the
 * same Config. Nothing here validates values or guards against concurrent reads and writes.
 */
public class Config {

    /**
     * Integer keys are read as JSON numbers, and a missing key leaves 0. Because the getters
     * return that 0 unchanged, callers cannot tell an absent setting from an explicit 0.
     */
    @SerializedName("trackingDistance") private int trackingDistance;
    @SerializedName("trackingTrigger") private int trackingTrigger;

    @SerializedName("CIDESOS") private String cidEsos;
    @SerializedName("CIDEFIRE") private String cidEfire;
    @SerializedName("CIDESOSDEMORADO") private String cidEsosDemorado;
    @SerializedName("CIDESOSDEMORADOI") private String cidEsosDemoradoi;
    @SerializedName("CIDESOSDEMORADOMIN") private String cidEsosDemoradoMin;
    @SerializedName("CIDESOSDEMORADONOW") private String cidEsosDemoradoNow;
    @SerializedName("CIDREAD") private String cidRead;

    /**
     * For a boolean field Gson accepts both JSON true/false and quoted text, which it passes
     * through Boolean.parseBoolean. So "true" gives true, while "yes" or "1" quietly give false. A
     * missing key also leaves false.
     */
    @SerializedName("battcontrol") private boolean battcontrol;
    @SerializedName("HBcontrol") private boolean hbControl;
    /**
     * Two getters read this field with different null handling. getLandingMobileUrl turns null
     * into an empty string, while getLandingUrl hands null back as is.
     */
    @SerializedName("LandingMobileURL") private String landingMobileUrl;
    /**
     * This is the only key read through three accessors: getAgreement, getTermsUrl and getAppName
     * all return this one string. As a result, setAgreement changes what all three report at once.
     */
    @SerializedName("AGREEMENT") private String agreement;
    @SerializedName("LicenseVersion") private String licenseVersion;
    @SerializedName("DEFAULTIDCUENTA") private String defaultIdCuenta;
    @SerializedName("CIDRSOSDEMORADO") private String cidRsosDemorado;
    @SerializedName("CIDRSOSDEMORADOI") private String cidRsosDemoradoi;
    @SerializedName("CIDRSOS") private String cidRsos;
    @SerializedName("geocercaName") private String geocercaName;
    @SerializedName("CIDRASSIST") private String cidRassist;
    @SerializedName("CIDRFIRE") private String cidRfire;
    @SerializedName("TELCRA") private String telcra;
    @SerializedName("BTNASSIST") private String btnAssist;
    /**
     * The element type is Object, so Gson fills the list with its generic values: strings stay
     * String, every number becomes Double, nested objects become maps and arrays become lists. A
     * consumer must check each element's type before casting.
     */
    @SerializedName("remoteDesktopURLs")
    private List<Object> remoteDesktopUrls;
    /**
     * Like the other ints, geocercaDispersion, speedmax and trackingTime hold whatever number the
     * payload sent, with no range check. A quoted number such as "30" is also accepted by Gson's
     * int handling.
     */
    @SerializedName("geocercaDispersion") private int geocercaDispersion;
    @SerializedName("speedmax") private int speedmax;
    @SerializedName("trackingTime") private int trackingTime;

    /**
     * The twelve numbered slots for target, nombre, url and formato are separate fields, not
     * arrays. Code that works by slot number must therefore pick the matching getter for each
     * index, e.g. slot 3 means getBtnTarget3, getBtnNombre3, getBtnUrl3 and getBtnFormato3.
     */
    @SerializedName("btn-target-1") private String btnTarget1;
    @SerializedName("btn-target-2") private String btnTarget2;
    @SerializedName("btn-target-3") private String btnTarget3;
    @SerializedName("btn-target-4") private String btnTarget4;
    @SerializedName("btn-target-5") private String btnTarget5;
    @SerializedName("btn-target-6") private String btnTarget6;
    @SerializedName("btn-target-7") private String btnTarget7;
    @SerializedName("btn-target-8") private String btnTarget8;
    @SerializedName("btn-target-9") private String btnTarget9;
    @SerializedName("btn-target-10") private String btnTarget10;
    @SerializedName("btn-target-11") private String btnTarget11;
    @SerializedName("btn-target-12") private String btnTarget12;

    /**
     * An absent btn-nombre key leaves its slot null, independently of the other three keys with
     * the same number. A slot can end up with a target but no name.
     */
    @SerializedName("btn-nombre-1") private String btnNombre1;
    @SerializedName("btn-nombre-2") private String btnNombre2;
    @SerializedName("btn-nombre-3") private String btnNombre3;
    @SerializedName("btn-nombre-4") private String btnNombre4;
    @SerializedName("btn-nombre-5") private String btnNombre5;
    @SerializedName("btn-nombre-6") private String btnNombre6;
    @SerializedName("btn-nombre-7") private String btnNombre7;
    @SerializedName("btn-nombre-8") private String btnNombre8;
    @SerializedName("btn-nombre-9") private String btnNombre9;
    @SerializedName("btn-nombre-10") private String btnNombre10;
    @SerializedName("btn-nombre-11") private String btnNombre11;
    @SerializedName("btn-nombre-12") private String btnNombre12;

    /**
     * The URL slots are kept as plain strings with no syntax check, so a malformed address reaches
     * the caller unchanged.
     */
    @SerializedName("btn-url-1") private String btnUrl1;
    @SerializedName("btn-url-2") private String btnUrl2;
    @SerializedName("btn-url-3") private String btnUrl3;
    @SerializedName("btn-url-4") private String btnUrl4;
    @SerializedName("btn-url-5") private String btnUrl5;
    @SerializedName("btn-url-6") private String btnUrl6;
    @SerializedName("btn-url-7") private String btnUrl7;
    @SerializedName("btn-url-8") private String btnUrl8;
    @SerializedName("btn-url-9") private String btnUrl9;
    @SerializedName("btn-url-10") private String btnUrl10;
    @SerializedName("btn-url-11") private String btnUrl11;
    @SerializedName("btn-url-12") private String btnUrl12;

    /**
     * The formato slots follow the same per-index pattern, and each has only a getter in this
     * class.
     */
    @SerializedName("btn-formato-1") private String btnFormato1;
    @SerializedName("btn-formato-2") private String btnFormato2;
    @SerializedName("btn-formato-3") private String btnFormato3;
    @SerializedName("btn-formato-4") private String btnFormato4;
    @SerializedName("btn-formato-5") private String btnFormato5;
    @SerializedName("btn-formato-6") private String btnFormato6;
    @SerializedName("btn-formato-7") private String btnFormato7;
    @SerializedName("btn-formato-8") private String btnFormato8;
    @SerializedName("btn-formato-9") private String btnFormato9;
    @SerializedName("btn-formato-10") private String btnFormato10;
    @SerializedName("btn-formato-11") private String btnFormato11;
    @SerializedName("btn-formato-12") private String btnFormato12;

    /**
     * Several flags and limits here are Strings: groupEnabled, groupMax, trackingEnabled,
     * modoVecinal, envioVideoAuto and envioAudioAuto. For a String field Gson turns a JSON number
     * or boolean into its text, so 5 arrives as "5" and true as "true". Callers must parse or
     * compare that text themselves.
     */
    @SerializedName("groupEnabled") private String groupEnabled;
    @SerializedName("groupMax") private String groupMax;
    /**
     * userEnabled is the one int in this block, so here a missing key reads as 0 rather than null.
     */
    @SerializedName("userEnabled") private int userEnabled;
    @SerializedName("trackingEnabled") private String trackingEnabled;
    @SerializedName("modoVecinal") private String modoVecinal;
    @SerializedName("modoVecinalURL") private String modoVecinalUrl;
    @SerializedName("smsTel") private String smsTel;
    @SerializedName("googleKey") private String googleKey;
    @SerializedName("email") private String email;
    @SerializedName("images") private String images;
    @SerializedName("BTNFIRE") private String btnFire;
    /**
     * Both reader settings are strings, and the port in particular needs parsing before it can be
     * used as a number. A non-numeric value is only discovered at that point, not during JSON
     * parsing.
     */
    @SerializedName("readerIp") private String readerIp;
    @SerializedName("readerPort") private String readerPort;
    @SerializedName("envioVideoAuto") private String envioVideoAuto;
    @SerializedName("envioAudioAuto") private String envioAudioAuto;
    @SerializedName("CIDTST") private String cidTst;

    /**
     * Each home button is a cluster of keys sharing a prefix. The panic cluster has both Nombre
     * and Telefono, while the fire and assistance clusters have Telefono but no Nombre, so their
     * getter sets differ.
     */
    @SerializedName("btnHomePanico") private String btnHomePanico;
    @SerializedName("btnHomePanicoActividad") private String btnHomePanicoActividad;
    @SerializedName("btnHomePanicoColor") private String btnHomePanicoColor;
    @SerializedName("btnHomePanicoUrl") private String btnHomePanicoUrl;
    /**
     * Starts at -1 so that a payload lacking this key can be told apart from one that sends 0.
     * This works because Gson calls the no-argument constructor, which runs the initializer,
     * before assigning fields, and it leaves the field untouched when the key is missing.
     */
    @SerializedName("btnHomePanicoTipo") private int btnHomePanicoTipo = -1;
    @SerializedName("btnHomePanicoNombre") private String btnHomePanicoNombre;
    @SerializedName("btnHomePanicoTelefono") private String btnHomePanicoTelefono;

    @SerializedName("btnHomeFuego") private String btnHomeFuego;
    @SerializedName("btnHomeFuegoActividad") private String btnHomeFuegoActividad;
    @SerializedName("btnHomeFuegoColor") private String btnHomeFuegoColor;
    @SerializedName("btnHomeFuegoUrl") private String btnHomeFuegoUrl;
    /**
     * Same -1 default as the panic type, with the same reliance on Gson keeping the initializer
     * when btnHomeFuegoTipo is absent.
     */
    @SerializedName("btnHomeFuegoTipo") private int btnHomeFuegoTipo = -1;
    @SerializedName("btnHomeFuegoTelefono") private String btnHomeFuegoTelefono;

    @SerializedName("btnHomeAsistencia") private String btnHomeAsistencia;
    @SerializedName("btnHomeAsistenciaActividad") private String btnHomeAsistenciaActividad;
    @SerializedName("btnHomeAsistenciaColor") private String btnHomeAsistenciaColor;
    @SerializedName("btnHomeAsistenciaUrl") private String btnHomeAsistenciaUrl;
    /**
     * Same -1 default again. A payload that sends -1 explicitly is indistinguishable from one that
     * omits the key.
     */
    @SerializedName("btnHomeAsistenciaTipo") private int btnHomeAsistenciaTipo = -1;
    @SerializedName("btnHomeAsistenciaTelefono") private String btnHomeAsistenciaTelefono;

    /**
     * The en-camino cluster has only base, Color and Nombre keys: it has no Url, Tipo or Telefono.
     */
    @SerializedName("btnHomeEnCamino") private String btnHomeEnCamino;
    @SerializedName("btnHomeEnCaminoColor") private String btnHomeEnCaminoColor;
    @SerializedName("btnHomeEnCaminoNombre") private String btnHomeEnCaminoNombre;

    /**
     * The estoy-aqui cluster stores only Color and Nombre under its btnHomeEstoyAqui prefix. Its
     * base value comes from the separate btnEstoyAqui key further down.
     */
    @SerializedName("btnHomeEstoyAquiColor") private String btnHomeEstoyAquiColor;
    @SerializedName("btnHomeEstoyAquiNombre") private String btnHomeEstoyAquiNombre;

    /**
     * The func flags are strings kept as received. funcMisComandos and funcbtnBluetooth have no
     * matching Sort key below.
     */
    @SerializedName("funcMisCamaras") private String funcMisCamaras;
    @SerializedName("funcMisMoviles") private String funcMisMoviles;
    @SerializedName("funcMiGrupo") private String funcMiGrupo;
    @SerializedName("funcMiEntorno") private String funcMiEntorno;
    @SerializedName("funcMisCuentas") private String funcMisCuentas;
    @SerializedName("funcMisComandos") private String funcMisComandos;
    @SerializedName("funcbtnBluetooth") private String funcbtnBluetooth;

    /**
     * Sort keys default to 0 when absent, so several entries can share the same value. Any
     * ordering built from them must break ties itself, e.g. two missing keys both sort as 0.
     */
    @SerializedName("funcMisCamarasSort") private int funcMisCamarasSort;
    @SerializedName("funcMisMovilesSort") private int funcMisMovilesSort;
    @SerializedName("funcMiGrupoSort") private int funcMiGrupoSort;
    @SerializedName("funcMiEntornoSort") private int funcMiEntornoSort;
    @SerializedName("funcMisCuentasSort") private int funcMisCuentasSort;

    /**
     * Each URL is a plain string paired by name with a func or btn entry above. A null here means
     * the key was absent.
     */
    @SerializedName("funcMisCamarasURL") private String funcMisCamarasUrl;
    @SerializedName("funcMisMovilesURL") private String funcMisMovilesUrl;
    @SerializedName("funcMiGrupoURL") private String funcMiGrupoUrl;
    @SerializedName("funcMiEntornoURL") private String funcMiEntornoUrl;
    @SerializedName("funcMisCuentasURL") private String funcMisCuentasUrl;
    @SerializedName("funcMisComandosURL") private String funcMisComandosUrl;
    @SerializedName("funcMisAlertasURL") private String funcMisAlertasUrl;
    @SerializedName("btnMisMensajesURL") private String btnMisMensajesUrl;

    @SerializedName("btnEstoyAqui") private String btnEstoyAqui;
    @SerializedName("btnMisAlarmas") private String btnMisAlarmas;
    @SerializedName("btnMisAlarmasURL") private String btnMisAlarmasUrl;

    @SerializedName("btnMisMensajes") private String btnMisMensajes;

    /**
     * btnConfigConexion, btnConfigMisAlarmas, btnMenuMisContactos and the Sort fields are ints,
     * while most sibling btn entries are strings. Gson accepts a quoted number such as "1" for
     * these ints, but non-numeric text makes the whole parse fail with JsonSyntaxException.
     */
    @SerializedName("btnConfigConexion") private int btnConfigConexion;
    @SerializedName("btnEncuesta") private String btnEncuesta;
    @SerializedName("btnMisAlarmasSort") private int btnMisAlarmasSort;
    @SerializedName("btnExtras") private String btnExtras;
    @SerializedName("btnExtrasNombre") private String btnExtrasNombre;
    @SerializedName("btnExtrasSort") private int btnExtrasSort;
    @SerializedName("btnConfigMisAlarmas") private int btnConfigMisAlarmas;
    @SerializedName("btnIdioma") private String btnIdioma;
    @SerializedName("btnChat") private String btnChat;
    @SerializedName("btnChatNombre") private String btnChatNombre;
    @SerializedName("btnMenuMisContactos") private int btnMenuMisContactos;

    @SerializedName("btnRequestService") private String btnRequestService;
    @SerializedName("btnRequestServiceNombre") private String btnRequestServiceNombre;

    @SerializedName("btnSugerir") private String btnSugerir;
    @SerializedName("CIDEASSIST") private String cidEassist;

    /**
     * Gson builds each element as a MenuFunction using that class's own field mapping. An element
     * that fails to convert aborts the entire Config parse, not just that entry.
     */
    @SerializedName("funciones_principales") private List<MenuFunction> funcionesPrincipales;

    @SerializedName("habilitarMultimedia") private String habilitarMultimedia;
    /**
     * The coordinates stay one raw string, so no splitting into numbers happens during parsing.
     */
    @SerializedName("geocercaCoords") private String geocercaCoords;

    @SerializedName("btnMisEventos") private String btnMisEventos;
    @SerializedName("funcMiComunidad") private String funcMiComunidad;
    @SerializedName("funcMisEventos") private String funcMisEventos;
    /**
     * minuteslogin is a String even though its name suggests a count, so callers must parse it and
     * handle null when the key is missing.
     */
    @SerializedName("minuteslogin") private String minuteslogin;

    public String getBtnMisEventos() {
        return btnMisEventos;
    }

    public void setBtnMisEventos(String btnMisEventos) {
        this.btnMisEventos = btnMisEventos;
    }

    public String getFuncMiComunidad() {
        return funcMiComunidad;
    }

    public void setFuncMiComunidad(String funcMiComunidad) {
        this.funcMiComunidad = funcMiComunidad;
    }

    public String getFuncMisEventos() {
        return funcMisEventos;
    }

    public void setFuncMisEventos(String funcMisEventos) {
        this.funcMisEventos = funcMisEventos;
    }

    /**
     * Returns the raw string, or null when the key was absent.
     */
    public String getMinuteslogin() {
        return minuteslogin;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public void setFuncMisComandos(String funcMisComandos) {
        // Only funcMisComandos itself changes. funcMisComandosUrl is a separate field and keeps
        // its parsed value.
        this.funcMisComandos = funcMisComandos;
    }

    /** Same list as getFuncionesPrincipales(). */
    public List<MenuFunction> getMainFunctions() {
        // Returns the field itself, not a copy. Adding or removing entries through the result is
        // therefore visible through getFuncionesPrincipales as well, and both return null together
        // when the key was missing.
        return funcionesPrincipales;
    }

    /** LandingMobileURL. */
    public String getLandingUrl() {
        // Unlike getLandingMobileUrl, this returns null when LandingMobileURL is absent, so
        // callers must null-check the result.
        return landingMobileUrl;
    }

    /** The terms the user must accept: the AGREEMENT value. */
    public String getTermsUrl() {
        // Returns the same field as getAgreement and getAppName. Nothing here checks whether the
        // value is a URL or plain text.
        return agreement;
    }

    /** Text shown on the terms screen: the AGREEMENT value. */
    public String getAppName() {
        // Gives the identical result to getTermsUrl. A caller that shows this as a name and
        // another that opens it as terms therefore receive the same string.
        return agreement;
    }


    public String getBtnHomeAsistenciaColor() {
        return btnHomeAsistenciaColor;
    }

    public String getBtnTarget6() {
        return btnTarget6;
    }

    public int getGeocercaDispersion() {
        return geocercaDispersion;
    }

    public void setCidRsos(String cidRsos) {
        this.cidRsos = cidRsos;
    }

    public String getBtnHomeAsistenciaTelefono() {
        return btnHomeAsistenciaTelefono;
    }

    public String getBtnTarget7() {
        return btnTarget7;
    }

    public String getGeocercaName() {
        return geocercaName;
    }

    public void setCidRsosDemorado(String cidRsosDemorado) {
        this.cidRsosDemorado = cidRsosDemorado;
    }

    public int getBtnHomeAsistenciaTipo() {
        // -1 means the payload either omitted btnHomeAsistenciaTipo or sent -1 explicitly. Any
        // other value comes straight from the payload.
        return btnHomeAsistenciaTipo;
    }

    public String getBtnTarget8() {
        return btnTarget8;
    }

    public String getGoogleKey() {
        return googleKey;
    }

    public void setCidRsosDemoradoi(String cidRsosDemoradoi) {
        this.cidRsosDemoradoi = cidRsosDemoradoi;
    }

    public String getBtnHomeAsistenciaUrl() {
        return btnHomeAsistenciaUrl;
    }

    public String getBtnTarget9() {
        return btnTarget9;
    }

    /**
     * Returns the text exactly as received, so a check such as "1".equals(...) or
     * "true".equals(...) depends on what the server sends.
     */
    public String getGroupEnabled() {
        return groupEnabled;
    }

    public void setCidTst(String cidTst) {
        this.cidTst = cidTst;
    }

    public String getBtnHomeEnCamino() {
        return btnHomeEnCamino;
    }

    public String getBtnUrl1() {
        return btnUrl1;
    }

    /**
     * Although it names a maximum, groupMax is returned as text, e.g. "10". Callers parse it
     * before comparing counts.
     */
    public String getGroupMax() {
        return groupMax;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBtnHomeEnCaminoColor() {
        return btnHomeEnCaminoColor;
    }

    public String getBtnUrl10() {
        return btnUrl10;
    }

    public String getImages() {
        return images;
    }

    public void setEnvioAudioAuto(String envioAudioAuto) {
        this.envioAudioAuto = envioAudioAuto;
    }

    public String getBtnHomeEnCaminoNombre() {
        return btnHomeEnCaminoNombre;
    }

    public String getBtnUrl11() {
        return btnUrl11;
    }

    public String getLandingMobileUrl() {
        // Substitutes "" for a null field without changing the field. A payload with no
        // LandingMobileURL yields "" here but null from getLandingUrl, and Gson serialization,
        // which reads fields rather than getters, would still omit the key.
        return landingMobileUrl == null ? "" : landingMobileUrl;
    }

    public void setEnvioVideoAuto(String envioVideoAuto) {
        this.envioVideoAuto = envioVideoAuto;
    }

    public String getBtnHomeEstoyAquiColor() {
        return btnHomeEstoyAquiColor;
    }

    public String getBtnUrl12() {
        return btnUrl12;
    }

    public String getLicenseVersion() {
        return licenseVersion;
    }

    public void setFuncbtnBluetooth(String funcbtnBluetooth) {
        this.funcbtnBluetooth = funcbtnBluetooth;
    }

    public String getBtnHomeEstoyAquiNombre() {
        return btnHomeEstoyAquiNombre;
    }

    public String getBtnUrl2() {
        return btnUrl2;
    }

    public String getModoVecinal() {
        return modoVecinal;
    }

    public void setFuncMiEntorno(String funcMiEntorno) {
        this.funcMiEntorno = funcMiEntorno;
    }

    public String getBtnHomeFuego() {
        return btnHomeFuego;
    }

    public String getBtnUrl3() {
        return btnUrl3;
    }

    public String getReaderIp() {
        return readerIp;
    }

    public void setFuncMiGrupo(String funcMiGrupo) {
        this.funcMiGrupo = funcMiGrupo;
    }

    public String getBtnHomeFuegoActividad() {
        return btnHomeFuegoActividad;
    }

    public String getBtnUrl4() {
        return btnUrl4;
    }

    /**
     * Returned as a String, so a caller needs Integer.parseInt or similar and must handle null and
     * non-numeric text.
     */
    public String getReaderPort() {
        return readerPort;
    }

    public void setFuncMisCamaras(String funcMisCamaras) {
        this.funcMisCamaras = funcMisCamaras;
    }

    public String getBtnHomeFuegoColor() {
        return btnHomeFuegoColor;
    }

    public String getBtnUrl5() {
        return btnUrl5;
    }

    public String getSmsTel() {
        return smsTel;
    }

    public void setFuncMisCuentas(String funcMisCuentas) {
        this.funcMisCuentas = funcMisCuentas;
    }

    public String getBtnHomeFuegoTelefono() {
        return btnHomeFuegoTelefono;
    }

    public String getBtnUrl6() {
        return btnUrl6;
    }

    public int getSpeedmax() {
        // Returns 0 when speedmax was absent, because int fields without initializers keep Java's
        // default.
        return speedmax;
    }

    public void setFuncMisMoviles(String funcMisMoviles) {
        this.funcMisMoviles = funcMisMoviles;
    }

    public int getBtnHomeFuegoTipo() {
        // -1 here follows from the field initializer and marks a missing btnHomeFuegoTipo.
        return btnHomeFuegoTipo;
    }

    public String getBtnUrl7() {
        return btnUrl7;
    }

    public String getTelcra() {
        return telcra;
    }

    public void setHbControl(boolean hbControl) {
        this.hbControl = hbControl;
    }

    public String getBtnHomeFuegoUrl() {
        return btnHomeFuegoUrl;
    }

    public String getBtnUrl8() {
        return btnUrl8;
    }

    public int getTrackingDistance() {
        return trackingDistance;
    }

    public void setHabilitarMultimedia(String habilitarMultimedia) {
        this.habilitarMultimedia = habilitarMultimedia;
    }

    public String getBtnHomePanico() {
        return btnHomePanico;
    }

    public String getBtnUrl9() {
        return btnUrl9;
    }

    public String getTrackingEnabled() {
        // The raw text of trackingEnabled. The class does not map it to a boolean.
        return trackingEnabled;
    }

    public void setModoVecinal(String modoVecinal) {
        this.modoVecinal = modoVecinal;
    }

    public String getBtnHomePanicoActividad() {
        return btnHomePanicoActividad;
    }

    public String getCidEassist() {
        return cidEassist;
    }

    public int getTrackingTime() {
        return trackingTime;
    }

    public int getTrackingTrigger() {
        return trackingTrigger;
    }

    public void setReaderIp(String readerIp) {
        this.readerIp = readerIp;
    }

    public String getBtnHomePanicoColor() {
        return btnHomePanicoColor;
    }

    public String getCidEfire() {
        return cidEfire;
    }

    public boolean getBattcontrol() {
        // Reads the field directly. Gson also bypasses this getter and sets the field by
        // reflection, so logic added here would not affect parsing.
        return battcontrol;
    }

    public void setReaderPort(String readerPort) {
        this.readerPort = readerPort;
    }

    public String getBtnHomePanicoNombre() {
        return btnHomePanicoNombre;
    }

    public String getCidEsos() {
        return cidEsos;
    }

    public boolean getHbControl() {
        return hbControl;
    }

    public void setSmsTel(String smsTel) {
        this.smsTel = smsTel;
    }

    public String getBtnHomePanicoTelefono() {
        return btnHomePanicoTelefono;
    }

    public String getCidEsosDemorado() {
        return cidEsosDemorado;
    }

    public void setBtnAssist(String btnAssist) {
        this.btnAssist = btnAssist;
    }

    public void setSpeedmax(int speedmax) {
        this.speedmax = speedmax;
    }

    public int getBtnHomePanicoTipo() {
        // -1 is the initializer's value and shows that btnHomePanicoTipo was not in the payload,
        // unless the payload itself sent -1.
        return btnHomePanicoTipo;
    }

    public String getCidEsosDemoradoi() {
        return cidEsosDemoradoi;
    }

    public void setBtnFire(String btnFire) {
        this.btnFire = btnFire;
    }

    public void setTelcra(String telcra) {
        this.telcra = telcra;
    }

    public String getBtnHomePanicoUrl() {
        return btnHomePanicoUrl;
    }

    public String getCidEsosDemoradoMin() {
        return cidEsosDemoradoMin;
    }

    public void setBattcontrol(boolean battcontrol) {
        // Overwrites the parsed value in this shared instance, so later readers see the new value.
        this.battcontrol = battcontrol;
    }

    public void setTrackingDistance(int trackingDistance) {
        this.trackingDistance = trackingDistance;
    }

    public String getBtnIdioma() {
        return btnIdioma;
    }

    public String getCidEsosDemoradoNow() {
        return cidEsosDemoradoNow;
    }

    public void setBtnChatNombre(String btnChatNombre) {
        this.btnChatNombre = btnChatNombre;
    }

    public void setTrackingEnabled(String trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public int getBtnMenuMisContactos() {
        return btnMenuMisContactos;
    }

    public String getCidRassist() {
        return cidRassist;
    }

    public void setBtnEncuesta(String btnEncuesta) {
        this.btnEncuesta = btnEncuesta;
    }

    public void setTrackingTime(int trackingTime) {
        this.trackingTime = trackingTime;
    }

    public String getBtnMisAlarmas() {
        return btnMisAlarmas;
    }

    public String getCidRfire() {
        return cidRfire;
    }

    public void setBtnEstoyAqui(String btnEstoyAqui) {
        this.btnEstoyAqui = btnEstoyAqui;
    }

    public int getBtnMisAlarmasSort() {
        // 0 when absent, which is also a valid explicit sort position.
        return btnMisAlarmasSort;
    }

    public String getCidRsos() {
        return cidRsos;
    }

    public void setBtnExtras(String btnExtras) {
        this.btnExtras = btnExtras;
    }

    public String getAgreement() {
        return agreement;
    }

    public String getBtnMisAlarmasUrl() {
        return btnMisAlarmasUrl;
    }

    public String getCidRsosDemorado() {
        return cidRsosDemorado;
    }

    public void setBtnHomeAsistencia(String btnHomeAsistencia) {
        this.btnHomeAsistencia = btnHomeAsistencia;
    }

    public String getBtnAssist() {
        return btnAssist;
    }

    public String getBtnMisMensajes() {
        return btnMisMensajes;
    }

    public String getCidRsosDemoradoi() {
        return cidRsosDemoradoi;
    }

    public void setBtnHomeAsistenciaColor(String btnHomeAsistenciaColor) {
        this.btnHomeAsistenciaColor = btnHomeAsistenciaColor;
    }

    public String getBtnFire() {
        return btnFire;
    }

    public String getBtnMisMensajesUrl() {
        return btnMisMensajesUrl;
    }

    public String getCidTst() {
        return cidTst;
    }

    public void setBtnHomeEnCamino(String btnHomeEnCamino) {
        this.btnHomeEnCamino = btnHomeEnCamino;
    }

    public String getBtnChat() {
        return btnChat;
    }

    public String getBtnNombre1() {
        return btnNombre1;
    }

    public String getEmail() {
        return email;
    }

    public void setBtnHomeEnCaminoColor(String btnHomeEnCaminoColor) {
        this.btnHomeEnCaminoColor = btnHomeEnCaminoColor;
    }

    public String getBtnChatNombre() {
        return btnChatNombre;
    }

    public String getBtnNombre10() {
        return btnNombre10;
    }

    public String getEnvioAudioAuto() {
        return envioAudioAuto;
    }

    public void setBtnHomeEnCaminoNombre(String btnHomeEnCaminoNombre) {
        this.btnHomeEnCaminoNombre = btnHomeEnCaminoNombre;
    }

    public int getBtnConfigConexion() {
        // An int unlike most btn entries, so 0 is returned both for an explicit 0 and for a
        // missing key.
        return btnConfigConexion;
    }

    public String getBtnNombre11() {
        return btnNombre11;
    }

    public String getEnvioVideoAuto() {
        return envioVideoAuto;
    }

    public void setBtnHomeEstoyAquiColor(String btnHomeEstoyAquiColor) {
        this.btnHomeEstoyAquiColor = btnHomeEstoyAquiColor;
    }

    public int getBtnConfigMisAlarmas() {
        return btnConfigMisAlarmas;
    }

    public String getBtnNombre12() {
        return btnNombre12;
    }

    public String getFuncbtnBluetooth() {
        return funcbtnBluetooth;
    }

    public void setBtnHomeEstoyAquiNombre(String btnHomeEstoyAquiNombre) {
        this.btnHomeEstoyAquiNombre = btnHomeEstoyAquiNombre;
    }

    public String getBtnEncuesta() {
        return btnEncuesta;
    }

    public String getBtnNombre2() {
        return btnNombre2;
    }

    public String getFuncMiEntorno() {
        return funcMiEntorno;
    }

    public void setBtnHomeFuego(String btnHomeFuego) {
        this.btnHomeFuego = btnHomeFuego;
    }

    public String getBtnEstoyAqui() {
        return btnEstoyAqui;
    }

    public String getBtnNombre3() {
        return btnNombre3;
    }

    public int getFuncMiEntornoSort() {
        return funcMiEntornoSort;
    }

    public void setBtnHomeFuegoColor(String btnHomeFuegoColor) {
        this.btnHomeFuegoColor = btnHomeFuegoColor;
    }

    public String getBtnExtras() {
        return btnExtras;
    }

    public String getBtnNombre4() {
        return btnNombre4;
    }

    public String getFuncMiEntornoUrl() {
        return funcMiEntornoUrl;
    }

    public void setBtnHomePanico(String btnHomePanico) {
        this.btnHomePanico = btnHomePanico;
    }

    public String getBtnExtrasNombre() {
        return btnExtrasNombre;
    }

    public String getBtnNombre5() {
        return btnNombre5;
    }

    public String getFuncMiGrupo() {
        return funcMiGrupo;
    }

    public void setBtnHomePanicoColor(String btnHomePanicoColor) {
        this.btnHomePanicoColor = btnHomePanicoColor;
    }

    public int getBtnExtrasSort() {
        return btnExtrasSort;
    }

    public String getBtnNombre6() {
        return btnNombre6;
    }

    public int getFuncMiGrupoSort() {
        return funcMiGrupoSort;
    }

    public void setBtnHomePanicoNombre(String btnHomePanicoNombre) {
        this.btnHomePanicoNombre = btnHomePanicoNombre;
    }

    public String getBtnFormato1() {
        return btnFormato1;
    }

    public String getBtnNombre7() {
        return btnNombre7;
    }

    public String getFuncMiGrupoUrl() {
        return funcMiGrupoUrl;
    }

    public void setBtnIdioma(String btnIdioma) {
        this.btnIdioma = btnIdioma;
    }

    public String getBtnFormato10() {
        return btnFormato10;
    }

    public String getBtnNombre8() {
        return btnNombre8;
    }

    public String getFuncMisAlertasUrl() {
        return funcMisAlertasUrl;
    }

    public void setBtnMisAlarmas(String btnMisAlarmas) {
        this.btnMisAlarmas = btnMisAlarmas;
    }

    public String getBtnFormato11() {
        return btnFormato11;
    }

    public String getBtnNombre9() {
        return btnNombre9;
    }

    public String getFuncMisCamaras() {
        return funcMisCamaras;
    }

    public void setBtnMisMensajes(String btnMisMensajes) {
        this.btnMisMensajes = btnMisMensajes;
    }

    public String getBtnFormato12() {
        return btnFormato12;
    }

    public String getBtnRequestService() {
        return btnRequestService;
    }

    public int getFuncMisCamarasSort() {
        return funcMisCamarasSort;
    }

    public void setBtnRequestServiceNombre(String btnRequestServiceNombre) {
        this.btnRequestServiceNombre = btnRequestServiceNombre;
    }

    public String getBtnFormato2() {
        return btnFormato2;
    }

    public String getBtnRequestServiceNombre() {
        return btnRequestServiceNombre;
    }

    public String getFuncMisCamarasUrl() {
        return funcMisCamarasUrl;
    }

    public void setBtnSugerir(String btnSugerir) {
        this.btnSugerir = btnSugerir;
    }

    public String getBtnFormato3() {
        return btnFormato3;
    }

    public String getBtnSugerir() {
        return btnSugerir;
    }

    public String getFuncMisComandos() {
        return funcMisComandos;
    }

    public void setCidEassist(String cidEassist) {
        this.cidEassist = cidEassist;
    }

    public String getBtnFormato4() {
        return btnFormato4;
    }

    public String getBtnTarget1() {
        return btnTarget1;
    }

    public String getFuncMisCuentas() {
        return funcMisCuentas;
    }

    public void setCidEfire(String cidEfire) {
        this.cidEfire = cidEfire;
    }

    public String getBtnFormato5() {
        return btnFormato5;
    }

    public String getBtnTarget10() {
        return btnTarget10;
    }

    public int getFuncMisCuentasSort() {
        return funcMisCuentasSort;
    }

    public void setCidEsos(String cidEsos) {
        this.cidEsos = cidEsos;
    }

    @Override
    public String toString() {
        // One concatenation expression, so adding a field means adding another + term in the same
        // label-and-quote pattern.
        return "Config{funcMisMoviles = '" + funcMisMoviles + '\''
                + ",btnHomeAsistencia = '" + btnHomeAsistencia + '\''
                + ",speedmax = '" + speedmax + '\''
                + ",envioVideoAuto = '" + envioVideoAuto + '\''
                + ",btnHomeFuego = '" + btnHomeFuego + '\''
                + ",groupMax = '" + groupMax + '\''
                + ",btnHomePanicoNombre = '" + btnHomePanicoNombre + '\''
                + ",trackingEnabled = '" + trackingEnabled + '\''
                + ",btnHomePanico = '" + btnHomePanico + '\''
                + ",trackingTime = '" + trackingTime + '\''
                + ",btnHomeEnCamino = '" + btnHomeEnCamino + '\''
                + ",btnHomeEstoyAquiNombre = '" + btnHomeEstoyAquiNombre + '\''
                + ",btnSugerir = '" + btnSugerir + '\''
                + ",btnEstoyAqui = '" + btnEstoyAqui + '\''
                + ",battcontrol = '" + battcontrol + '\''
                + ",modoVecinal = '" + modoVecinal + '\''
                + ",btnMisAlarmas = '" + btnMisAlarmas + '\''
                + ",habilitarMultimedia = '" + habilitarMultimedia + '\''
                + ",envioAudioAuto = '" + envioAudioAuto + '\''
                + ",btnMisMensajes = '" + btnMisMensajes + '\''
                + ",hBcontrol = '" + hbControl + '\''
                + ",userEnabled = '" + userEnabled + '\''
                + ",btnHomeAsistenciaColor = '" + btnHomeAsistenciaColor + '\''
                + ",btnExtras = '" + btnExtras + '\''
                + ",btnExtrasNombre = '" + btnExtrasNombre + '\''
                + ",btnHomeEnCaminoNombre = '" + btnHomeEnCaminoNombre + '\''
                + ",btnHomeEstoyAquiColor = '" + btnHomeEstoyAquiColor + '\''
                + ",btnHomePanicoColor = '" + btnHomePanicoColor + '\''
                + ",funcMisCamaras = '" + funcMisCamaras + '\''
                + ",btnHomeFuegoColor = '" + btnHomeFuegoColor + '\''
                + ",groupEnabled = '" + groupEnabled + '\''
                + ",funcMisCuentas = '" + funcMisCuentas + '\''
                + ",btnHomeEnCaminoColor = '" + btnHomeEnCaminoColor + '\''
                + ",btnIdioma = '" + btnIdioma + '\''
                + ",trackingDistance = '" + trackingDistance + '\''
                + ",funcMiGrupo = '" + funcMiGrupo + '\''
                + ",funcbtnBluetooth = '" + funcbtnBluetooth + '\''
                + ",btn-formato-5 = '" + btnFormato5 + '\''
                + ",btn-formato-4 = '" + btnFormato4 + '\''
                + ",cIDESOS = '" + cidEsos + '\''
                + ",btn-formato-3 = '" + btnFormato3 + '\''
                + ",btn-formato-2 = '" + btnFormato2 + '\''
                + ",btn-formato-1 = '" + btnFormato1 + '\''
                + ",cIDESOSDEMORADO = '" + cidEsosDemorado + '\''
                + ",cIDESOSDEMORADONOW = '" + cidEsosDemoradoNow + '\''
                + ",readerIp = '" + readerIp + '\''
                + ",btn-nombre-2 = '" + btnNombre2 + '\''
                + ",btn-nombre-1 = '" + btnNombre1 + '\''
                + ",remoteDesktopURLs = '" + remoteDesktopUrls + '\''
                + ",btn-formato-9 = '" + btnFormato9 + '\''
                + ",btn-formato-8 = '" + btnFormato8 + '\''
                + ",btn-formato-7 = '" + btnFormato7 + '\''
                + ",btn-formato-6 = '" + btnFormato6 + '\''
                + ",images = '" + images + '\''
                + ",cIDTST = '" + cidTst + '\''
                + ",btn-url-7 = '" + btnUrl7 + '\''
                + ",btn-url-8 = '" + btnUrl8 + '\''
                + ",btn-url-9 = '" + btnUrl9 + '\''
                + ",cIDRASSIST = '" + cidRassist + '\''
                + ",btn-url-1 = '" + btnUrl1 + '\''
                + ",cIDRSOS = '" + cidRsos + '\''
                + ",btn-url-2 = '" + btnUrl2 + '\''
                + ",btn-url-3 = '" + btnUrl3 + '\''
                + ",btn-url-4 = '" + btnUrl4 + '\''
                + ",btn-url-5 = '" + btnUrl5 + '\''
                + ",btn-url-6 = '" + btnUrl6 + '\''
                + ",cIDRSOSDEMORADOI = '" + cidRsosDemoradoi + '\''
                + ",trackingTrigger = '" + trackingTrigger + '\''
                + ",email = '" + email + '\''
                + ",readerPort = '" + readerPort + '\''
                + ",cIDESOSDEMORADOI = '" + cidEsosDemoradoi + '\''
                + ",bTNFIRE = '" + btnFire + '\''
                + ",smsTel = '" + smsTel + '\''
                + ",cIDREAD = '" + cidRead + '\''
                + ",googleKey = '" + googleKey + '\''
                + ",tELCRA = '" + telcra + '\''
                + ",cIDEFIRE = '" + cidEfire + '\''
                + ",btn-target-12 = '" + btnTarget12 + '\''
                + ",btn-target-11 = '" + btnTarget11 + '\''
                + ",btn-target-10 = '" + btnTarget10 + '\''
                + ",cIDESOSDEMORADOMIN = '" + cidEsosDemoradoMin + '\''
                + ",btn-target-1 = '" + btnTarget1 + '\''
                + ",btn-target-2 = '" + btnTarget2 + '\''
                + ",btn-target-3 = '" + btnTarget3 + '\''
                + ",btn-url-12 = '" + btnUrl12 + '\''
                + ",btn-target-4 = '" + btnTarget4 + '\''
                + ",btn-target-5 = '" + btnTarget5 + '\''
                + ",aGREEMENT = '" + agreement + '\''
                + ",btn-target-6 = '" + btnTarget6 + '\''
                + ",btn-target-7 = '" + btnTarget7 + '\''
                + ",cIDEASSIST = '" + cidEassist + '\''
                + ",btn-target-8 = '" + btnTarget8 + '\''
                + ",btn-target-9 = '" + btnTarget9 + '\''
                + ",btn-url-10 = '" + btnUrl10 + '\''
                + ",btn-url-11 = '" + btnUrl11 + '\''
                + ",cIDRSOSDEMORADO = '" + cidRsosDemorado + '\''
                + ",btn-formato-11 = '" + btnFormato11 + '\''
                + ",btn-nombre-9 = '" + btnNombre9 + '\''
                + ",btn-formato-12 = '" + btnFormato12 + '\''
                + ",btn-nombre-8 = '" + btnNombre8 + '\''
                + ",btn-nombre-12 = '" + btnNombre12 + '\''
                + ",btn-nombre-7 = '" + btnNombre7 + '\''
                + ",btn-formato-10 = '" + btnFormato10 + '\''
                + ",btn-nombre-6 = '" + btnNombre6 + '\''
                + ",btn-nombre-10 = '" + btnNombre10 + '\''
                + ",btn-nombre-5 = '" + btnNombre5 + '\''
                + ",btn-nombre-11 = '" + btnNombre11 + '\''
                + ",btn-nombre-4 = '" + btnNombre4 + '\''
                + ",btn-nombre-3 = '" + btnNombre3 + '\''
                + ",cIDRFIRE = '" + cidRfire + '\''
                + ",dEFAULTIDCUENTA = '" + defaultIdCuenta + '\''
                + ",bTNASSIST = '" + btnAssist + '\''
                + ",btnMisAlarmasURL = '" + btnMisAlarmasUrl + '\''
                + ",funcMiGrupoURL = '" + funcMiGrupoUrl + '\''
                + ",funcMisAlertasURL = '" + funcMisAlertasUrl + '\''
                + ",funcMisCuentasURL = '" + funcMisCuentasUrl + '\''
                + ",funcMisMovilesURL = '" + funcMisMovilesUrl + '\''
                + ",btnMisMensajesURL = '" + btnMisMensajesUrl + '\''
                + ",funcMisCamarasURL = '" + funcMisCamarasUrl + '\''
                + ",funcMisComandosURL = '" + funcMisComandosUrl + '\''
                + ",modoVecinalURL = '" + modoVecinalUrl + '\''
                + "}";
    }

    public String getBtnFormato6() {
        return btnFormato6;
    }

    public String getBtnTarget11() {
        return btnTarget11;
    }

    public String getFuncMisCuentasUrl() {
        return funcMisCuentasUrl;
    }

    public void setCidEsosDemorado(String cidEsosDemorado) {
        this.cidEsosDemorado = cidEsosDemorado;
    }

    public String getBtnFormato7() {
        return btnFormato7;
    }

    public String getBtnTarget12() {
        return btnTarget12;
    }

    public String getFuncMisMoviles() {
        return funcMisMoviles;
    }

    public void setCidEsosDemoradoi(String cidEsosDemoradoi) {
        this.cidEsosDemoradoi = cidEsosDemoradoi;
    }

    public String getBtnFormato8() {
        return btnFormato8;
    }

    public String getBtnTarget2() {
        return btnTarget2;
    }

    public int getFuncMisMovilesSort() {
        // Returns 0 when funcMisMovilesSort was absent, so this entry ties with any other missing
        // sort key.
        return funcMisMovilesSort;
    }

    public void setCidEsosDemoradoMin(String cidEsosDemoradoMin) {
        this.cidEsosDemoradoMin = cidEsosDemoradoMin;
    }

    public String getBtnFormato9() {
        return btnFormato9;
    }

    public String getBtnTarget3() {
        return btnTarget3;
    }

    public String getFuncMisMovilesUrl() {
        return funcMisMovilesUrl;
    }

    public void setCidEsosDemoradoNow(String cidEsosDemoradoNow) {
        this.cidEsosDemoradoNow = cidEsosDemoradoNow;
    }

    public String getBtnHomeAsistencia() {
        return btnHomeAsistencia;
    }

    public String getBtnTarget4() {
        return btnTarget4;
    }

    public List<MenuFunction> getFuncionesPrincipales() {
        // The list Gson built for funciones_principales, or null (not empty) when that key is
        // missing. Callers must null-check before iterating.
        return funcionesPrincipales;
    }

    public void setCidRassist(String cidRassist) {
        this.cidRassist = cidRassist;
    }

    public String getBtnHomeAsistenciaActividad() {
        return btnHomeAsistenciaActividad;
    }

    public String getBtnTarget5() {
        return btnTarget5;
    }

    public String getGeocercaCoords() {
        // The raw geocercaCoords string. No splitting, numeric parsing or validation happens here,
        // so a malformed value reaches the caller unchanged.
        return geocercaCoords;
    }

    public void setCidRfire(String cidRfire) {
        // Replaces the parsed CIDRFIRE value in place. Its paired getter getCidRfire returns the
        // new string from then on.
        this.cidRfire = cidRfire;
    }
}
