/*
 * Holds shared string constants that serve as keys and names: SharedPreferences file names,
 * preference keys, and other labels used across the app. Because they are const val, each use is
 * inlined at compile time.
 */
package com.app.mrschak.additifs

object AllMyStatics{

        const val ACIDIFIANT= "acidifiant"
        const val ANTIOXIDANT = "antioxidant"
        const val CAME_FROM_MAIN = "venuDeMain"
        const val CASHER = "casher"
        const val CODE = "code"
        const val COLORANT = "colorant"
        const val CONSERVATEUR= "conservateur"
        /**
         * Preference key for the chosen language code, which BaseActivity and BeforeSplashActivity
         * read and pass to setLocale.
         */
        const val CURRENT_LANGAGE = "langue_actuelle"
        const val DEFAULT_LANGAGE= "langue_par_default"
        const val DEFAUL_RECUPERE = "langage_deja_recuperer"
        const val EDULCORANT = "edulcorant"
        const val EMAIL_TEXT = "text"
        const val EXHAUSTEURGOUT= "exhausteurDeGout"
        const val HALAL = "halal"
        const val ID = "id"
        const val INTOLERANCE = "intolerances"
        const val INVERSER = "inverser"
        const val LAYOUT = "layout"
        const val MISCELLANEOUS = "miscellaneous"
        const val NOM = "nom"
        const val NUM = "num"
        const val OBJECT = "objet"
        const val POSITION = "position"
        /**
         * Name of the SharedPreferences file, opened in MODE_PRIVATE, that holds CURRENT_LANGAGE.
         */
        const val PREFS = "PREFS"
        const val RISK = "risk"
        const val RISK1 = "risk1"
        const val RISK2 = "risk2"
        const val RISK3 = "risk3"
        const val RISK4 = "risk4"
        const val RISK5 = "risk5"
        const val RISK_NOIR = "riskNoir"
        const val SHAREDPREFERENCES = "betweenFragments"
        const val TRI = "tri"
        const val TYPE = "type"
        const val VEGAN = "vegetalien"
        const val VEGE = "vegetarien"
        const val AGENTTEXTURE = "agentDeTexture"
}
