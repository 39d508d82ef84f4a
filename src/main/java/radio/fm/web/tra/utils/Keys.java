/*
 * Holds the app's UI texts as public, non-final static strings that other code reads directly,
 * plus fixed day codes and a preference key. changeLanguageProperties picks one of four Properties
 * sets by AppSpecificData.LANGUAGE. It overwrites every text field whose name is a key in that
 * set, using the field's current value as the fallback. A missing key therefore keeps whatever the
 * field holds at that moment: the French initial text on a first call, but the previous language's
 * text after an earlier call. The seven day codes and the preference key are never reassigned
 * there.
 */
package radio.fm.web.tra.utils;

import java.util.Properties;

import radio.fm.web.model.AppSpecificData;

/**
 * UI texts of the app. The initial values (French) show until the language texts are loaded;
 * changeLanguageProperties then replaces them with those of AppSpecificData.LANGUAGE.
 */
public class Keys {

    /**
     * Each field name here is also its property key, spelled exactly as written, including
     * SUPRRESSION and DILOG_LOGIN_CHAT_PARTAGE_MSG; a set that spells a key differently leaves
     * that text unchanged.
     */
    public static String ADD_RADIO = "Ajouter";
    /**
     * A label already set from one of these fields keeps the old text after a language change;
     * only reads made afterwards see the new one.
     */
    public static String ADD_RADIO_QUESTION = "Ajouter aussi cette radio à mes radios";
    public static String AIMER_LAPPLICATION = "Vous aimez l'application ? Donnez-lui 5 étoiles !";
    public static String AJOUT_ENCOURS = "Ajout en cours...";
    public static String ALPHA_NUMERIC = "Lettres et chiffres uniquement";
    /**
     * ANNULER and CANCEL start with the same text but are read from separate keys, so a language
     * set may word them differently or give only one of them.
     */
    public static String ANNULER = "Annuler";
    public static String APPROBATION = "Approbation";
    public static String APPROBATION_MESSAGE = "Votre radio sera visible après vérification.";
    /**
     * APPROBATION and APPROUVER are separate keys too; changing one does not change the other.
     */
    public static String APPROUVER = "Approuver";
    public static String AUTORISATION = "Autorisation";
    public static String AUTORISATION_ALERT_WINDOW_MESSAGE = "Autorisez l'affichage par-dessus les autres applications pour les alarmes.";
    public static String CANCEL = "Annuler";
    public static String CHARGEMENT = "Chargement...";
    public static String CHAT_CONDITION = "Restez courtois : les messages injurieux sont signalés et supprimés.";
    public static String CHAT_MESSAGE = "Connectez-vous pour discuter avec les auditeurs.";
    public static String CHAT_PARTAGE_TITLE = "Chat et partage";
    public static String CINQ_SECONDE_EGALE_5ETOILES = "5 secondes = 5 étoiles";
    public static String CLICK_BUTTON_PLUS_RADIO_PAR_DEFAULT = "Appuyez sur le bouton + pour choisir votre radio par défaut.";
    public static String CONDITION_ACCEPTER = "J'accepte";
    public static String CONFIRMER_SUPPRESSION_RADIO_PARTAGE = "Voulez-vous supprimer cette radio partagée ?";
    public static String CONNEXION_ETABLIE = "Connexion établie";
    public static String DATE_PARTAGE = "Date de partage";
    /**
     * DELETE_RADIO and SUPPRIMER likewise start alike and load independently.
     */
    public static String DELETE_RADIO = "Supprimer";
    public static String DILOG_LOGIN_CHAT_PARTAGE_MSG = "Connectez-vous pour discuter et partager vos radios.";
    public static String ETAT = "État";
    public static String ETAT_ENCOURS_VERIFICATION_PATAGE = "En cours de vérification";
    public static String ETAT_PARTAGE = "Approuvée";
    public static String LOGIN = "Identifiant";
    public static String LOGIN_OBLIGATOIR = "L'identifiant est obligatoire";
    public static String LOGIN_OU_PASSE_INCORRECT = "Identifiant ou mot de passe incorrect";
    public static String MAINTENANT = "Maintenant";
    public static String MESSAGE_QUITER_APP = "Quitter l'application, ou la réduire pour continuer l'écoute ?";
    public static String MOT_DE_PASSE = "Mot de passe";
    /**
     * The text states the six-character minimum; nothing in this class checks it.
     */
    public static String MOT_DE_PASSE_CARACTERE = "Au moins 6 caractères";
    public static String PARTAGE_RADIO_MESSAGE = "Radios partagées par les auditeurs";
    public static String PARTAGE_RADIO_QUESTION = "Partager cette radio avec les autres auditeurs";
    public static String PASSWORD_OBLIGATOIR = "Le mot de passe est obligatoire";
    public static String PAS_CONNEXION = "Pas de connexion";
    public static String PLUS_TARD = "Plus tard";
    public static String QUITER = "Quitter";
    public static String RADIO_BACKGROUND_COLOR_LBL = "Couleur de fond";
    public static String RADIO_FORGROUND_COLOR_LBL = "Couleur du texte";
    public static String RADIO_NAME = "Nom de la radio";
    public static String RADIO_NAME_OBLIGATOIRE = "Le nom de la radio est obligatoire";
    public static String RADIO_PAR_DEFAULT = "Radio par défaut";
    public static String RADIO_URL = "Adresse du flux";
    public static String RADIO_URL_INVALIDE = "Ce flux ne répond pas";
    public static String RADIO_URL_INVALIDE_SYNTAX = "Adresse invalide";
    public static String REDUIRE = "Réduire";
    public static String REESSAYER = "Réessayer";
    public static String REQUIRED = "Obligatoire";
    public static String SE_CONNECTER = "Se connecter";
    public static String SIGNALER = "Signaler";
    public static String SIGNALER_CE_MESSAGE = "Signaler ce message";
    public static String SIGNALER_CE_MESSAGE_DETAIL = "Ce message sera masqué après plusieurs signalements.";
    /**
     * SIGNALER_CE_MESSAGE_DETAIL2 is its own key, apart from SIGNALER_CE_MESSAGE_DETAIL; each
     * needs its own entry in a set.
     */
    public static String SIGNALER_CE_MESSAGE_DETAIL2 = "Message signalé, merci.";
    public static String SIGNALER_CE_PARTAGE = "Signaler cette radio partagée ?";
    public static String SUIVANT_2_11 = "Suivant";
    public static String SUPPRIMER = "Supprimer";
    public static String SUPPRIMER_CE_MESSAGE = "Supprimer ce message";
    public static String SUPPRIMER_CE_MESSAGE_DETAIL = "Ce message sera supprimé pour tous.";
    public static String SUPPRIMER_CE_MESSAGE_DETAIL2 = "Message supprimé.";
    public static String SUPRRESSION = "Suppression";
    public static String UPLOAD_IMAGE_TEXT = "Logo de la radio";
    public static String VALIDER2 = "Valider";
    /**
     * A new text needs both a field here and a matching line in changeLanguageProperties; without
     * that line it stays in French in every language.
     */
    public static String VERIFIER_CONNEXION = "Vérifiez votre connexion Internet.";

    /**
     * Alarm day codes, stored in Alarm.daysByte: fixed (Alarm.Day names), not translated, so that
     * alarms decode in every language.
     */
    public static String LUNDI = "MONDAY";
    public static String MARDI = "TUESDAY";
    public static String MERCREDI = "WEDNESDAY";
    public static String JEUDI = "THURSDAY";
    public static String VENDREDI = "FRIDAY";
    public static String SAMEDI = "SATURDAY";
    public static String DIMANCHE = "SUNDAY";

    /** Preference key: "true" once the guided tour has been shown. */
    public static String is_STEP_VIEWER_ALREADY_SHOWN = "isStepViewerAlreadyShown";

    /**
     * p1..p4 map a text's key (the field name) to its text in language 1..4 (ar, fr, en, es).
     * The set of AppSpecificData.LANGUAGE is applied; a missing key keeps the current text.
     */
    public static void changeLanguageProperties(Properties p1, Properties p2, Properties p3, Properties p4) {
        // Assigned by exactly one case; every case breaks before the assignments below.
        Properties p;
        // LANGUAGE 3 selects p3; any value outside 1..4, such as 0, returns before a field
        // changes, so every text keeps its current value.
        switch (AppSpecificData.LANGUAGE) {
            case 1: p = p1; break;
            case 2: p = p2; break;
            case 3: p = p3; break;
            case 4: p = p4; break;
            default: return;
        }

        // getProperty looks in p, then in p's own default list if it was built with one, and only
        // then falls back to the field's value; a null set for the chosen language throws
        // NullPointerException here, before any field changes.
        ADD_RADIO = p.getProperty("ADD_RADIO", ADD_RADIO);
        ADD_RADIO_QUESTION = p.getProperty("ADD_RADIO_QUESTION", ADD_RADIO_QUESTION);
        AIMER_LAPPLICATION = p.getProperty("AIMER_LAPPLICATION", AIMER_LAPPLICATION);
        AJOUT_ENCOURS = p.getProperty("AJOUT_ENCOURS", AJOUT_ENCOURS);
        ALPHA_NUMERIC = p.getProperty("ALPHA_NUMERIC", ALPHA_NUMERIC);
        ANNULER = p.getProperty("ANNULER", ANNULER);
        APPROBATION = p.getProperty("APPROBATION", APPROBATION);
        APPROBATION_MESSAGE = p.getProperty("APPROBATION_MESSAGE", APPROBATION_MESSAGE);
        APPROUVER = p.getProperty("APPROUVER", APPROUVER);
        AUTORISATION = p.getProperty("AUTORISATION", AUTORISATION);
        AUTORISATION_ALERT_WINDOW_MESSAGE = p.getProperty("AUTORISATION_ALERT_WINDOW_MESSAGE", AUTORISATION_ALERT_WINDOW_MESSAGE);
        CANCEL = p.getProperty("CANCEL", CANCEL);
        CHARGEMENT = p.getProperty("CHARGEMENT", CHARGEMENT);
        CHAT_CONDITION = p.getProperty("CHAT_CONDITION", CHAT_CONDITION);
        CHAT_MESSAGE = p.getProperty("CHAT_MESSAGE", CHAT_MESSAGE);
        CHAT_PARTAGE_TITLE = p.getProperty("CHAT_PARTAGE_TITLE", CHAT_PARTAGE_TITLE);
        CINQ_SECONDE_EGALE_5ETOILES = p.getProperty("CINQ_SECONDE_EGALE_5ETOILES", CINQ_SECONDE_EGALE_5ETOILES);
        CLICK_BUTTON_PLUS_RADIO_PAR_DEFAULT = p.getProperty("CLICK_BUTTON_PLUS_RADIO_PAR_DEFAULT", CLICK_BUTTON_PLUS_RADIO_PAR_DEFAULT);
        CONDITION_ACCEPTER = p.getProperty("CONDITION_ACCEPTER", CONDITION_ACCEPTER);
        CONFIRMER_SUPPRESSION_RADIO_PARTAGE = p.getProperty("CONFIRMER_SUPPRESSION_RADIO_PARTAGE", CONFIRMER_SUPPRESSION_RADIO_PARTAGE);
        CONNEXION_ETABLIE = p.getProperty("CONNEXION_ETABLIE", CONNEXION_ETABLIE);
        DATE_PARTAGE = p.getProperty("DATE_PARTAGE", DATE_PARTAGE);
        DELETE_RADIO = p.getProperty("DELETE_RADIO", DELETE_RADIO);
        // The lines keep the fields' order, sorted by name, so comparing the two lists side by
        // side shows a missing line.
        DILOG_LOGIN_CHAT_PARTAGE_MSG = p.getProperty("DILOG_LOGIN_CHAT_PARTAGE_MSG", DILOG_LOGIN_CHAT_PARTAGE_MSG);
        ETAT = p.getProperty("ETAT", ETAT);
        ETAT_ENCOURS_VERIFICATION_PATAGE = p.getProperty("ETAT_ENCOURS_VERIFICATION_PATAGE", ETAT_ENCOURS_VERIFICATION_PATAGE);
        ETAT_PARTAGE = p.getProperty("ETAT_PARTAGE", ETAT_PARTAGE);
        LOGIN = p.getProperty("LOGIN", LOGIN);
        LOGIN_OBLIGATOIR = p.getProperty("LOGIN_OBLIGATOIR", LOGIN_OBLIGATOIR);
        LOGIN_OU_PASSE_INCORRECT = p.getProperty("LOGIN_OU_PASSE_INCORRECT", LOGIN_OU_PASSE_INCORRECT);
        MAINTENANT = p.getProperty("MAINTENANT", MAINTENANT);
        MESSAGE_QUITER_APP = p.getProperty("MESSAGE_QUITER_APP", MESSAGE_QUITER_APP);
        MOT_DE_PASSE = p.getProperty("MOT_DE_PASSE", MOT_DE_PASSE);
        MOT_DE_PASSE_CARACTERE = p.getProperty("MOT_DE_PASSE_CARACTERE", MOT_DE_PASSE_CARACTERE);
        PARTAGE_RADIO_MESSAGE = p.getProperty("PARTAGE_RADIO_MESSAGE", PARTAGE_RADIO_MESSAGE);
        PARTAGE_RADIO_QUESTION = p.getProperty("PARTAGE_RADIO_QUESTION", PARTAGE_RADIO_QUESTION);
        PASSWORD_OBLIGATOIR = p.getProperty("PASSWORD_OBLIGATOIR", PASSWORD_OBLIGATOIR);
        PAS_CONNEXION = p.getProperty("PAS_CONNEXION", PAS_CONNEXION);
        PLUS_TARD = p.getProperty("PLUS_TARD", PLUS_TARD);
        QUITER = p.getProperty("QUITER", QUITER);
        RADIO_BACKGROUND_COLOR_LBL = p.getProperty("RADIO_BACKGROUND_COLOR_LBL", RADIO_BACKGROUND_COLOR_LBL);
        RADIO_FORGROUND_COLOR_LBL = p.getProperty("RADIO_FORGROUND_COLOR_LBL", RADIO_FORGROUND_COLOR_LBL);
        RADIO_NAME = p.getProperty("RADIO_NAME", RADIO_NAME);
        RADIO_NAME_OBLIGATOIRE = p.getProperty("RADIO_NAME_OBLIGATOIRE", RADIO_NAME_OBLIGATOIRE);
        RADIO_PAR_DEFAULT = p.getProperty("RADIO_PAR_DEFAULT", RADIO_PAR_DEFAULT);
        RADIO_URL = p.getProperty("RADIO_URL", RADIO_URL);
        RADIO_URL_INVALIDE = p.getProperty("RADIO_URL_INVALIDE", RADIO_URL_INVALIDE);
        RADIO_URL_INVALIDE_SYNTAX = p.getProperty("RADIO_URL_INVALIDE_SYNTAX", RADIO_URL_INVALIDE_SYNTAX);
        REDUIRE = p.getProperty("REDUIRE", REDUIRE);
        REESSAYER = p.getProperty("REESSAYER", REESSAYER);
        REQUIRED = p.getProperty("REQUIRED", REQUIRED);
        SE_CONNECTER = p.getProperty("SE_CONNECTER", SE_CONNECTER);
        // Example: a call with LANGUAGE 4 after an earlier one with LANGUAGE 3, where p4 has no
        // SIGNALER, leaves SIGNALER as p3 set it.
        SIGNALER = p.getProperty("SIGNALER", SIGNALER);
        SIGNALER_CE_MESSAGE = p.getProperty("SIGNALER_CE_MESSAGE", SIGNALER_CE_MESSAGE);
        SIGNALER_CE_MESSAGE_DETAIL = p.getProperty("SIGNALER_CE_MESSAGE_DETAIL", SIGNALER_CE_MESSAGE_DETAIL);
        SIGNALER_CE_MESSAGE_DETAIL2 = p.getProperty("SIGNALER_CE_MESSAGE_DETAIL2", SIGNALER_CE_MESSAGE_DETAIL2);
        SIGNALER_CE_PARTAGE = p.getProperty("SIGNALER_CE_PARTAGE", SIGNALER_CE_PARTAGE);
        // Key and field have to be matched by hand on each line; a line copied with only one side
        // changed maps a text to the wrong field.
        SUIVANT_2_11 = p.getProperty("SUIVANT_2_11", SUIVANT_2_11);
        SUPPRIMER = p.getProperty("SUPPRIMER", SUPPRIMER);
        SUPPRIMER_CE_MESSAGE = p.getProperty("SUPPRIMER_CE_MESSAGE", SUPPRIMER_CE_MESSAGE);
        SUPPRIMER_CE_MESSAGE_DETAIL = p.getProperty("SUPPRIMER_CE_MESSAGE_DETAIL", SUPPRIMER_CE_MESSAGE_DETAIL);
        SUPPRIMER_CE_MESSAGE_DETAIL2 = p.getProperty("SUPPRIMER_CE_MESSAGE_DETAIL2", SUPPRIMER_CE_MESSAGE_DETAIL2);
        SUPRRESSION = p.getProperty("SUPRRESSION", SUPRRESSION);
        UPLOAD_IMAGE_TEXT = p.getProperty("UPLOAD_IMAGE_TEXT", UPLOAD_IMAGE_TEXT);
        VALIDER2 = p.getProperty("VALIDER2", VALIDER2);
        VERIFIER_CONNEXION = p.getProperty("VERIFIER_CONNEXION", VERIFIER_CONNEXION);
    }
}
