/*
 * String constants for analytics logging: Event holds the action names recorded, from viewing a
 * product through cart changes, ordering, finishing and cancelling, to receiving an mboni code,
 * and Params holds the keys for values sent with them.
 */
package com.torsara.ecom.model;

public class Analytics {

    public static class Event{
        public static final String VOIR_DETAIL_PRODUIT = "voir détail produit";
        public static final String AJOUT_PRODUIT_AU_PANIER = "ajouter au panier";
        public static final String ENLEVER_PRODUIT_DU_PANIER = "enlever  du panier";
        public static final String COMMANDER_PANIER = "commander panier";
        public static final String FINALISE_COMMANDE = "finalise commande";
        public static final String ANNULE_COMMANDE = "annule commande";
        public static final String RECEVOIR_CODE_MBONI = "recevoir code mboni";

    }


    /**
     * Keys for values attached to an event; changing a string here changes the key under which
     * that value is recorded.
     */
    public static class Params{
        public static final String ID_PRODUIT = "id_produit";
        public static final String COMMANDE_ID = "id";
        public static final String CODE_MBONI = "code_mboni";
    }


}
