package app.fax2;

/**
 * Literal int constants named by a letter, an optional digit and an optional _LC. The names say
 * nothing about the content, so find a constant's purpose from where it is used. Editing a value
 * changes what every user of that name shows.
 */
public final class StringIds {
    public final static int STRING_A = 2131951833;
    public final static int STRING_A0 = 2131952627;
    public final static int STRING_A1 = 2131953922;
    public final static int STRING_A2 = 2131954113;
    public final static int STRING_A0_LC = 2131951898;
    public final static int STRING_A1_LC = 2131953753;
    public final static int STRING_A2_LC = 2131953996;
    public final static int STRING_A_LC = 2131951617;
    public final static int STRING_B = 2131951834;
    public final static int STRING_B0 = 2131952632;
    /**
     * Read through AccountManager as the title of the share chooser.
     */
    public final static int STRING_B1 = 2131953942;
    public final static int STRING_B2 = 2131954116;
    public final static int STRING_B0_LC = 2131951900;
    public final static int STRING_B1_LC = 2131953870;
    public final static int STRING_B2_LC = 2131953997;
    public final static int STRING_B_LC = 2131951658;
    public final static int STRING_C = 2131951835;
    public final static int STRING_C0 = 2131952633;
    public final static int STRING_C1 = 2131953944;
    public final static int STRING_C2 = 2131954125;
    public final static int STRING_C0_LC = 2131951904;
    public final static int STRING_C1_LC = 2131953872;
    public final static int STRING_C2_LC = 2131954005;
    public final static int STRING_C_LC = 2131951659;
    public final static int STRING_D = 2131951836;
    public final static int STRING_D0 = 2131953566;
    public final static int STRING_D1 = 2131953945;
    public final static int STRING_D2 = 2131954127;
    public final static int STRING_D0_LC = 2131951908;
    public final static int STRING_D1_LC = 2131953873;
    public final static int STRING_D2_LC = 2131954006;
    public final static int STRING_D_LC = 2131951660;
    public final static int STRING_E = 2131951837;
    public final static int STRING_E0 = 2131953605;
    public final static int STRING_E1 = 2131953957;
    public final static int STRING_E0_LC = 2131951910;
    public final static int STRING_E1_LC = 2131953876;
    public final static int STRING_E2_LC = 2131954007;
    public final static int STRING_E_LC = 2131951661;
    public final static int STRING_F = 2131951839;
    public final static int STRING_F0 = 2131953607;
    public final static int STRING_F1 = 2131953958;
    public final static int STRING_F0_LC = 2131951911;
    public final static int STRING_F1_LC = 2131953878;
    public final static int STRING_F2_LC = 2131954008;
    public final static int STRING_F_LC = 2131951775;
    public final static int STRING_G = 2131951845;
    public final static int STRING_G0 = 2131953608;
    public final static int STRING_G1 = 2131953959;
    public final static int STRING_G0_LC = 2131951912;
    public final static int STRING_G1_LC = 2131953879;
    public final static int STRING_G2_LC = 2131954011;
    public final static int STRING_G_LC = 2131951777;
    public final static int STRING_H = 2131951846;
    public final static int STRING_H0 = 2131953609;
    public final static int STRING_H1 = 2131953962;
    public final static int STRING_H0_LC = 2131951913;
    public final static int STRING_H1_LC = 2131953881;
    public final static int STRING_H2_LC = 2131954013;
    public final static int STRING_H_LC = 2131951778;
    public final static int STRING_I = 2131951847;
    public final static int STRING_I0 = 2131953610;
    public final static int STRING_I1 = 2131953964;
    public final static int STRING_I0_LC = 2131951914;
    public final static int STRING_I1_LC = 2131953882;
    public final static int STRING_I2_LC = 2131954015;
    public final static int STRING_I_LC = 2131951779;
    public final static int STRING_J = 2131951848;
    public final static int STRING_J0 = 2131953611;
    public final static int STRING_J1 = 2131953965;
    public final static int STRING_J0_LC = 2131951915;
    public final static int STRING_J1_LC = 2131953883;
    public final static int STRING_J2_LC = 2131954017;
    public final static int STRING_J_LC = 2131951780;
    public final static int STRING_K = 2131951850;
    public final static int STRING_K0 = 2131953612;
    public final static int STRING_K1 = 2131953966;
    public final static int STRING_K0_LC = 2131951919;
    public final static int STRING_K1_LC = 2131953884;
    public final static int STRING_K2_LC = 2131954020;
    public final static int STRING_K_LC = 2131951783;
    public final static int STRING_L = 2131951851;
    public final static int STRING_L0 = 2131953613;
    public final static int STRING_L1 = 2131953967;
    public final static int STRING_L0_LC = 2131951922;
    public final static int STRING_L1_LC = 2131953885;
    public final static int STRING_L2_LC = 2131954027;
    public final static int STRING_L_LC = 2131951784;
    public final static int STRING_M = 2131951856;
    public final static int STRING_M0 = 2131953616;
    public final static int STRING_M1 = 2131953968;
    public final static int STRING_M0_LC = 2131951923;
    public final static int STRING_M1_LC = 2131953886;
    public final static int STRING_M2_LC = 2131954028;
    public final static int STRING_M_LC = 2131951786;
    public final static int STRING_N = 2131951858;
    public final static int STRING_N0 = 2131953619;
    public final static int STRING_N1 = 2131953969;
    public final static int STRING_N0_LC = 2131951926;
    public final static int STRING_N1_LC = 2131953893;
    public final static int STRING_N2_LC = 2131954029;
    public final static int STRING_N_LC = 2131951788;
    public final static int STRING_O = 2131951860;
    public final static int STRING_O0 = 2131953621;
    public final static int STRING_O1 = 2131953971;
    public final static int STRING_O0_LC = 2131951927;
    public final static int STRING_O1_LC = 2131953894;
    public final static int STRING_O2_LC = 2131954030;
    public final static int STRING_O_LC = 2131951789;
    public final static int STRING_P = 2131951861;
    public final static int STRING_P0 = 2131953622;
    public final static int STRING_P1 = 2131953972;
    public final static int STRING_P0_LC = 2131951933;
    public final static int STRING_P1_LC = 2131953895;
    public final static int STRING_P2_LC = 2131954031;
    public final static int STRING_P_LC = 2131951792;
    public final static int STRING_Q = 2131951863;
    public final static int STRING_Q0 = 2131953625;
    public final static int STRING_Q1 = 2131953973;
    public final static int STRING_Q0_LC = 2131951934;
    public final static int STRING_Q1_LC = 2131953901;
    public final static int STRING_Q2_LC = 2131954034;
    public final static int STRING_Q_LC = 2131951794;
    public final static int STRING_R = 2131951864;
    public final static int STRING_R0 = 2131953626;
    public final static int STRING_R1 = 2131953976;
    public final static int STRING_R0_LC = 2131951935;
    public final static int STRING_R1_LC = 2131953909;
    public final static int STRING_R2_LC = 2131954035;
    public final static int STRING_R_LC = 2131951795;
    public final static int STRING_S = 2131951865;
    public final static int STRING_S0 = 2131953627;
    public final static int STRING_S1 = 2131953980;
    public final static int STRING_S0_LC = 2131951936;
    public final static int STRING_S1_LC = 2131953910;
    public final static int STRING_S2_LC = 2131954037;
    public final static int STRING_S_LC = 2131951796;
    public final static int STRING_T = 2131951866;
    public final static int STRING_T0 = 2131953628;
    public final static int STRING_T1 = 2131953981;
    public final static int STRING_T0_LC = 2131951939;
    public final static int STRING_T1_LC = 2131953911;
    public final static int STRING_T2_LC = 2131954038;
    public final static int STRING_T_LC = 2131951797;
    public final static int STRING_U = 2131951868;
    public final static int STRING_U0 = 2131953630;
    public final static int STRING_U1 = 2131953988;
    public final static int STRING_U0_LC = 2131951940;
    public final static int STRING_U1_LC = 2131953912;
    public final static int STRING_U2_LC = 2131954039;
    public final static int STRING_U_LC = 2131951820;
    public final static int STRING_V = 2131951872;
    public final static int STRING_V0 = 2131953631;
    public final static int STRING_V1 = 2131953990;
    public final static int STRING_V0_LC = 2131951941;
    public final static int STRING_V1_LC = 2131953913;
    /**
     * Passed as the title extra when the promo page opens in SimpleWebViewActivity.
     */
    public final static int STRING_V2_LC = 2131954051;
    public final static int STRING_V_LC = 2131951821;
    public final static int STRING_W = 2131951884;
    public final static int STRING_W0 = 2131953632;
    public final static int STRING_W1 = 2131953991;
    public final static int STRING_W0_LC = 2131951942;
    public final static int STRING_W1_LC = 2131953914;
    public final static int STRING_W2_LC = 2131954084;
    /**
     * Message shown when no saved user exists, before any promo request is made.
     */
    public final static int STRING_W_LC = 2131951823;
    public final static int STRING_X = 2131951889;
    public final static int STRING_X0 = 2131953633;
    public final static int STRING_X1 = 2131953992;
    public final static int STRING_X0_LC = 2131951943;
    public final static int STRING_X1_LC = 2131953918;
    public final static int STRING_X2_LC = 2131954087;
    public final static int STRING_X_LC = 2131951824;
    public final static int STRING_Y = 2131951890;
    public final static int STRING_Y0 = 2131953634;
    public final static int STRING_Y1 = 2131953993;
    public final static int STRING_Y0_LC = 2131952622;
    public final static int STRING_Y1_LC = 2131953919;
    public final static int STRING_Y2_LC = 2131954089;
    public final static int STRING_Y_LC = 2131951825;
    public final static int STRING_Z = 2131951896;
    /**
     * Message shown on the HUD while the promo code request runs.
     */
    public final static int STRING_Z0 = 2131953752;
    public final static int STRING_Z1 = 2131953995;
    public final static int STRING_Z0_LC = 2131952625;
    public final static int STRING_Z1_LC = 2131953920;
    public final static int STRING_Z2_LC = 2131954090;
    public final static int STRING_Z_LC = 2131951832;
}
