/*
 * Maps camera model strings to Android drawable resource ids (R.mipmap) so a device screen can
 * show a product picture for a given model. A single enum constant builds one HashMap when the
 * enum class is initialized: the constructor calls init, which creates the map and then runs the
 * series fill methods in a fixed order. Each fill method only calls put on that shared map, and
 * some split their entries across a First and a Second method. getPictureResource is the read
 * path: it looks up the exact model string and falls back to a default picture when no entry
 * exists.
 */
package com.huawei.holosens.ui.devices;

import com.huawei.holosens.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Uses the enum-singleton pattern: the JVM creates INSTANCE once during class initialization, so
 * callers reach the table through IPCProductPictureMap.INSTANCE and the constructor never runs
 * again.
 */
public enum IPCProductPictureMap {
    /**
     * The only constant, and so the only holder of the picture table.
     */
    INSTANCE;

    /**
     * Keys are full model strings matched exactly, lens suffix included, and values are R.mipmap
     * ids. Many keys share one id. The field is public and non-final, and init replaces it with a
     * new map, so any code holding a reference to the earlier map keeps reading that earlier map.
     */
    public Map<String, Integer> pictures;

    /**
     * Runs during enum class initialization, so the table is fully filled before INSTANCE can be
     * read by any caller.
     */
    IPCProductPictureMap() {
        init();
    }

    /**
     * Lookup is exact, case-sensitive and whitespace-sensitive, with no prefix or partial
     * matching. For example, "D2120-00-I(6mm)" returns product_pic_d21xx_1. "D2120-00-I(8mm)" and
     * a bare "D2120-00-I" both have no entry, so they return product_pic_ipc_default.
     */
    public int getPictureResource(String model) {
        // A null model is allowed. HashMap.get(null) returns null here because no null key is ever
        // put, so the method returns the default picture.
        Integer productPictureResource = pictures.get(model);
        // The null check must come before returning, because unboxing a null Integer into the int
        // return type would throw NullPointerException.
        if (productPictureResource != null) {
            return productPictureResource;
        }
        // Fallback for any unknown, misspelled or null model, so callers always get a displayable
        // resource id.
        return R.mipmap.product_pic_ipc_default;
    }

    /**
     * The map must be created before any fill method runs, because every fill method writes into
     * the field directly. Calling init again discards all entries and rebuilds the table from
     * scratch. If two fill methods ever put the same key, the later call in this sequence decides
     * the stored picture.
     */
    public final void init() {
        pictures = new HashMap<>();
        fillDSeries();
        fillCSeries();
        fillMSeries();
        fillXSeries();
        fillESeries();
        // Runs last, so an HSS entry would overwrite an earlier entry with the same key.
        fillHssSeries();
    }

    /**
     * Four models share two pictures. The 2140 model reuses the d2120 resource and the 3040 model
     * reuses the d3020 resource, so changing either resource changes two models.
     */
    public final void fillHssSeries() {
        pictures.put("HSS-D2120-00-LI-PV", R.mipmap.icon_product_hss_d2120_00_li_pv);
        pictures.put("HSS-D3020-00-LI-PV", R.mipmap.icon_product_hss_d3020_00_li_pv);
        pictures.put("HSS-D2140-00-LI-PV", R.mipmap.icon_product_hss_d2120_00_li_pv);
        pictures.put("HSS-D3040-00-LI-PV", R.mipmap.icon_product_hss_d3020_00_li_pv);
    }

    /**
     * Entries are split across two methods that both write to the same map. Their order matters
     * only if a key appears in both methods.
     */
    public final void fillDSeries() {
        fillDSeriesFirst();
        fillDSeriesSecond();
    }

    /**
     * Covers D20xx and D21xx models. Each lens variant needs its own key because lookup is exact,
     * which is why "(3.6mm)" and "(6mm)" appear as separate puts with the same resource.
     */
    public final void fillDSeriesFirst() {
        pictures.put("D2020-10-I-P(3.6mm)", R.mipmap.product_pic_d20xx);
        pictures.put("D2020-10-I-P(6mm)", R.mipmap.product_pic_d20xx);
        pictures.put("D2050-10-I-P(3.6mm)", R.mipmap.product_pic_d20xx);
        pictures.put("D2050-10-I-P(6mm)", R.mipmap.product_pic_d20xx);

        pictures.put("D2120-00-I(3.6mm)", R.mipmap.product_pic_d21xx_1);
        pictures.put("D2120-00-I(6mm)", R.mipmap.product_pic_d21xx_1);
        pictures.put("D2120-00-I-P(3.6mm)", R.mipmap.product_pic_d21xx_1);
        pictures.put("D2120-00-I-P(6mm)", R.mipmap.product_pic_d21xx_1);
        pictures.put("D2120-10-I-P(3.6mm)", R.mipmap.product_pic_d21xx_1);
        pictures.put("D2120-10-I-P(6mm)", R.mipmap.product_pic_d21xx_1);
        pictures.put("D2120-10-SIU", R.mipmap.product_pic_d21xx_1);
        pictures.put("D2140-00-I(3.6mm)", R.mipmap.product_pic_d21xx_1);
        pictures.put("D2140-00-I(6mm)", R.mipmap.product_pic_d21xx_1);
        pictures.put("D2140-00-I-P(3.6mm)", R.mipmap.product_pic_d21xx_1);
        pictures.put("D2140-00-I-P(6mm)", R.mipmap.product_pic_d21xx_1);

        // The product_pic_cd2140_10_eli_pv resource is also used by the C2140 entries in
        // fillCSeriesFirst, so replacing it changes the picture shown for both series.
        pictures.put("D2140-10-ELI-PV(3.6mm)", R.mipmap.product_pic_cd2140_10_eli_pv);
        pictures.put("D2140-10-ELI-PV(6mm)", R.mipmap.product_pic_cd2140_10_eli_pv);
        pictures.put("D2140-10-LIV(3.6mm)", R.mipmap.product_pic_cd2140_10_eli_pv);
        pictures.put("D2140-10-LIV(6mm)", R.mipmap.product_pic_cd2140_10_eli_pv);

        pictures.put("D2150-10-I-P(3.6mm)", R.mipmap.product_pic_d21xx_1);
        pictures.put("D2150-10-I-P(6mm)", R.mipmap.product_pic_d21xx_1);
        pictures.put("D2150-10-SIU", R.mipmap.product_pic_d21xx_1);
        // These L-P models use product_pic_d21xx_2 even where their model numbers match I-P
        // entries above that use d21xx_1. The letters after the number, not the number alone,
        // select the picture.
        pictures.put("D2120-10-L-P(3.6mm)", R.mipmap.product_pic_d21xx_2);
        pictures.put("D2141-10-L-P(3.6mm)", R.mipmap.product_pic_d21xx_2);
        pictures.put("D2141-10-L-P(6mm)", R.mipmap.product_pic_d21xx_2);

        // This key gets its own picture, while "D2150-10-SIU" uses d21xx_1. No suffix is stripped
        // before lookup, so "-Up" must be spelled out as a separate key.
        pictures.put("D2150-10-SIU-Up", R.mipmap.product_pic_d2150_10_siu_up);
        pictures.put("D2120-10-LI-PV(3.6mm)", R.mipmap.product_pic_d21xx_3);
        pictures.put("D2120-10-LI-PV(6mm)", R.mipmap.product_pic_d21xx_3);
        pictures.put("D2150-10-LI-PV(3.6mm)", R.mipmap.product_pic_d21xx_3);
        pictures.put("D2150-10-LI-PV(6mm)", R.mipmap.product_pic_d21xx_3);
    }

    /**
     * Covers D30xx, D32xx and D65xx models, including keys with three lens variants, (2.8mm),
     * (3.6mm) and (6mm), each listed separately.
     */
    public final void fillDSeriesSecond() {
        pictures.put("D3020-00-I(2.8mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3020-00-I(3.6mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3020-00-I(6mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3020-00-I-P(2.8mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3020-00-I-P(3.6mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3020-00-I-P(6mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3020-10-I-P(2.8mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3020-10-I-P(3.6mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3020-10-I-P(6mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3040-00-I(2.8mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3040-00-I(3.6mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3040-00-I(6mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3040-00-I-P(2.8mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3040-00-I-P(3.6mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3040-00-I-P(6mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3050-10-I-P(2.8mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3050-10-I-P(3.6mm)", R.mipmap.product_pic_d30xx_1);
        pictures.put("D3050-10-I-P(6mm)", R.mipmap.product_pic_d30xx_1);

        pictures.put("D3020-10-LI-PV(2.8mm)", R.mipmap.product_pic_d30xx_2);
        pictures.put("D3020-10-LI-PV(3.6mm)", R.mipmap.product_pic_d30xx_2);
        // The product_pic_d3040_10_eli_pv resource is also used by the C3040 ELI-PV, X and EX-Eb
        // entries in fillCSeriesSecond.
        pictures.put("D3040-10-ELI-PV(2.8mm)", R.mipmap.product_pic_d3040_10_eli_pv);
        pictures.put("D3040-10-ELI-PV(3.6mm)", R.mipmap.product_pic_d3040_10_eli_pv);
        pictures.put("D3040-10-LIV(2.8mm)", R.mipmap.product_pic_d3040_10_eli_pv);
        pictures.put("D3040-10-LIV(3.6mm)", R.mipmap.product_pic_d3040_10_eli_pv);
        // Only the (2.8mm) variant of this model is listed. Any other lens suffix for it returns
        // the default picture.
        pictures.put("D3040-10-ELIV-Eb(2.8mm)", R.mipmap.product_pic_d3040_10_eli_pv);
        pictures.put("D3050-10-LI-PV(2.8mm)", R.mipmap.product_pic_d30xx_2);
        pictures.put("D3050-10-LI-PV(3.6mm)", R.mipmap.product_pic_d30xx_2);

        // These keys lack the "-10-" segment found in the keys above and map to a separate
        // picture, product_pic_d30xx_3.
        pictures.put("D3020-AEI(6mm)", R.mipmap.product_pic_d30xx_3);
        pictures.put("D3020-EI-P(3.6mm)", R.mipmap.product_pic_d30xx_3);
        pictures.put("D3020-EI-P(6mm)", R.mipmap.product_pic_d30xx_3);

        pictures.put("D3220-10-I-P(2.8mm)", R.mipmap.product_pic_d32xx);
        pictures.put("D3220-10-I-P(3.6mm)", R.mipmap.product_pic_d32xx);
        pictures.put("D3220-10-I-P(6mm)", R.mipmap.product_pic_d32xx);
        // Some keys carry no parenthesized suffix at all. A caller that appends a lens suffix to
        // these models will miss them and get the default picture.
        pictures.put("D3220-10-SIU", R.mipmap.product_pic_d32xx);
        pictures.put("D3222-10-SIR", R.mipmap.product_pic_d32xx);
        pictures.put("D3222-10-IR", R.mipmap.product_pic_d32xx);
        pictures.put("D3250-10-I-P(2.8mm)", R.mipmap.product_pic_d32xx);
        pictures.put("D3250-10-I-P(3.6mm)", R.mipmap.product_pic_d32xx);
        pictures.put("D3250-10-I-P(6mm)", R.mipmap.product_pic_d32xx);
        pictures.put("D3250-10-SIU", R.mipmap.product_pic_d32xx);
        pictures.put("D3252-10-SIR", R.mipmap.product_pic_d32xx);
        pictures.put("D3252-10-IR", R.mipmap.product_pic_d32xx);

        // The icon_device_product_picture_c65_d65 resource is also used by "C6550-10-Z33-SV" in
        // fillCSeriesSecond.
        pictures.put("D6550-10-Z33-SV", R.mipmap.icon_device_product_picture_c65_d65);
        pictures.put("D6520-10-Z23-SV", R.mipmap.icon_device_product_picture_c65_d65);
    }

    /**
     * Same two-part split as the D series, with both halves writing into the one shared map.
     */
    public final void fillCSeries() {
        fillCSeriesFirst();
        fillCSeriesSecond();
    }

    /**
     * Covers C12xx, C21xx and some C3050 models. Where the same product appears under two
     * spellings, each spelling gets its own key.
     */
    public final void fillCSeriesFirst() {
        pictures.put("C1220-10", R.mipmap.product_pic_c1220);
        pictures.put("C1220-10-Fb", R.mipmap.product_pic_c1220);
        pictures.put("C2120-10-CI(6mm)", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2120-10-FI", R.mipmap.product_pic_c21xx_1);
        // A parenthesized range such as "(6-9mm)" is matched as literal text, so it is not the
        // same key as "C2120-10-FI" without a suffix, even though both map to the same resource.
        pictures.put("C2120-10-FI(6-9mm)", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2120-EI(3.6mm)", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2120-EI(6mm)", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2120-EI-P(6mm)", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2120-I", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2120-I(3.6mm)", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2120-I(6mm)", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2120-I-P(6mm)", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2120-I-Sf", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2121-I", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2121-I-Sf", R.mipmap.product_pic_c21xx_1);
        pictures.put("C212A-I", R.mipmap.product_pic_c21xx_1);
        pictures.put("C212A-I(6mm)", R.mipmap.product_pic_c21xx_1);
        pictures.put("C212A-I-P(6mm)", R.mipmap.product_pic_c21xx_1);
        pictures.put("C212A-I-Sf", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2141-I", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2150-10-IU", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2150-I", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2150-I(6mm)", R.mipmap.product_pic_c21xx_1);
        pictures.put("C2150-I-P(6mm)", R.mipmap.product_pic_c21xx_1);

        // Two differently formatted model strings share one picture. Both spellings must be listed
        // because no normalization happens before lookup.
        pictures.put("C2150-10-SIU-Up", R.mipmap.product_pic_c2150_10_siu_up);
        pictures.put("C2150-Up-CN", R.mipmap.product_pic_c2150_10_siu_up);

        pictures.put("C2120-10-I-P(3.6mm)", R.mipmap.product_pic_c21xx_2);
        pictures.put("C2120-10-I-P(6mm)", R.mipmap.product_pic_c21xx_2);
        pictures.put("C2120-10-I-PU(3.6mm)", R.mipmap.product_pic_c21xx_2);
        pictures.put("C2120-10-I-PU(6mm)", R.mipmap.product_pic_c21xx_2);
        pictures.put("C2120-10-SIU", R.mipmap.product_pic_c21xx_2);
        pictures.put("C2140-EI-P(3.6mm)", R.mipmap.product_pic_c21xx_2);
        pictures.put("C2140-EI-P(6mm)", R.mipmap.product_pic_c21xx_2);

        // Three spellings of the C2140-10-X model, with no suffix, (3.6mm) and (6mm), are each
        // listed so that all of them resolve to the shared cd2140 picture.
        pictures.put("C2140-10-ELI-PV(3.6mm)", R.mipmap.product_pic_cd2140_10_eli_pv);
        pictures.put("C2140-10-ELI-PV(6mm)", R.mipmap.product_pic_cd2140_10_eli_pv);
        pictures.put("C2140-10-X", R.mipmap.product_pic_cd2140_10_eli_pv);
        pictures.put("C2140-10-X(3.6mm)", R.mipmap.product_pic_cd2140_10_eli_pv);
        pictures.put("C2140-10-X(6mm)", R.mipmap.product_pic_cd2140_10_eli_pv);
        pictures.put("C2150-10-I-P(3.6mm)", R.mipmap.product_pic_c21xx_2);
        pictures.put("C2150-10-I-P(6mm)", R.mipmap.product_pic_c21xx_2);
        pictures.put("C2150-10-SIU", R.mipmap.product_pic_c21xx_2);

        pictures.put("C2120-10-L-P(3.6mm)", R.mipmap.product_pic_c21xx_3);
        // Range suffixes like "(2.8-12mm)" and "(7-35mm)" are part of the key text. For example,
        // "C2120-10-SLU(7-35mm)" resolves to product_pic_c21xx_3.
        pictures.put("C2120-10-SLU(2.8-12mm)", R.mipmap.product_pic_c21xx_3);
        pictures.put("C2120-10-SLU(7-35mm)", R.mipmap.product_pic_c21xx_3);
        pictures.put("C2150-10-SLU(2.8-12mm)", R.mipmap.product_pic_c21xx_3);
        pictures.put("C2150-SLU1-CN", R.mipmap.product_pic_c21xx_3);
        // This key maps to product_pic_c2150_10_slu, while the neighbouring SLU keys map to
        // product_pic_c21xx_3, so the two look alike but resolve to different resources.
        pictures.put("C2150-10-SLU(7-35mm)", R.mipmap.product_pic_c2150_10_slu);

        // Each LI-PV key is paired with a "-CN" spelling that resolves to the same resource,
        // c21xx_4 here and c30xx_1 below.
        pictures.put("C2150-10-LI-PV(3.6mm)", R.mipmap.product_pic_c21xx_4);
        pictures.put("C2150-LIV3-CN", R.mipmap.product_pic_c21xx_4);
        pictures.put("C2150-10-LI-PV(6mm)", R.mipmap.product_pic_c21xx_4);
        pictures.put("C2150-LIV6-CN", R.mipmap.product_pic_c21xx_4);

        // These C3050 entries sit in the first half, but placement between the halves has no
        // effect on lookup because both halves fill the same map.
        pictures.put("C3050-10-LI-PV(2.8mm)", R.mipmap.product_pic_c30xx_1);
        pictures.put("C3050-LIV2-CN", R.mipmap.product_pic_c30xx_1);
        pictures.put("C3050-10-LI-PV(3.6mm)", R.mipmap.product_pic_c30xx_1);
        pictures.put("C3050-LIV3-CN", R.mipmap.product_pic_c30xx_1);
    }

    /**
     * Covers C30xx, C32xx and C65xx/C66xx models.
     */
    public final void fillCSeriesSecond() {
        pictures.put("C3020-10-I-P(2.8mm)", R.mipmap.product_pic_c30xx_2);
        pictures.put("C3020-10-I-P(3.6mm)", R.mipmap.product_pic_c30xx_2);
        pictures.put("C3020-10-I-P(6mm)", R.mipmap.product_pic_c30xx_2);
        pictures.put("C3040-EI-P(2.8mm)", R.mipmap.product_pic_c30xx_2);
        pictures.put("C3040-EI-P(3.6mm)", R.mipmap.product_pic_c30xx_2);
        pictures.put("C3040-EI-P(6mm)", R.mipmap.product_pic_c30xx_2);

        // These C3040 keys reuse the D-named resource product_pic_d3040_10_eli_pv.
        pictures.put("C3040-10-ELI-PV(2.8mm)", R.mipmap.product_pic_d3040_10_eli_pv);
        pictures.put("C3040-10-ELI-PV(3.6mm)", R.mipmap.product_pic_d3040_10_eli_pv);
        pictures.put("C3040-10-X(2.8mm)", R.mipmap.product_pic_d3040_10_eli_pv);
        pictures.put("C3040-10-X(3.6mm)", R.mipmap.product_pic_d3040_10_eli_pv);
        pictures.put("C3040-10-EX-Eb(2.8mm)", R.mipmap.product_pic_d3040_10_eli_pv);
        pictures.put("C3050-10-I-P(2.8mm)", R.mipmap.product_pic_c30xx_2);
        pictures.put("C3050-10-I-P(3.6mm)", R.mipmap.product_pic_c30xx_2);
        pictures.put("C3050-10-I-P(6mm)", R.mipmap.product_pic_c30xx_2);

        // Keys without the "-10-" segment resolve to product_pic_c30xx_3, a different picture from
        // the "-10-I-P" keys above, which use c30xx_2.
        pictures.put("C3020-EI(2.8mm)", R.mipmap.product_pic_c30xx_3);
        pictures.put("C3020-EI(6mm)", R.mipmap.product_pic_c30xx_3);
        pictures.put("C3020-EI-P(2.8mm)", R.mipmap.product_pic_c30xx_3);
        pictures.put("C3020-I(2.8mm)", R.mipmap.product_pic_c30xx_3);
        pictures.put("C3020-I-P(2.8mm)", R.mipmap.product_pic_c30xx_3);
        pictures.put("C3020-I-P(3.6mm)", R.mipmap.product_pic_c30xx_3);
        pictures.put("C3020-I-P(6mm)", R.mipmap.product_pic_c30xx_3);
        pictures.put("C3050-I(2.8mm)", R.mipmap.product_pic_c30xx_3);
        pictures.put("C3050-I(3.6mm)", R.mipmap.product_pic_c30xx_3);
        pictures.put("C3050-I-P(2.8mm)", R.mipmap.product_pic_c30xx_3);
        // The letter in "C302D" is part of the literal key, and this entry has only the (6mm)
        // variant.
        pictures.put("C302D-I-P(6mm)", R.mipmap.product_pic_c30xx_3);

        pictures.put("C3220-10-I", R.mipmap.product_pic_c32xx);
        pictures.put("C3220-10-I-P(2.8mm)", R.mipmap.product_pic_c32xx);
        pictures.put("C3220-10-I-P(3.6mm)", R.mipmap.product_pic_c32xx);
        pictures.put("C3220-10-I-PU(2.8mm)", R.mipmap.product_pic_c32xx);
        pictures.put("C3220-10-I-PU(3.6mm)", R.mipmap.product_pic_c32xx);
        pictures.put("C3220-10-I-PU(6mm)", R.mipmap.product_pic_c32xx);
        pictures.put("C3220-10-IU", R.mipmap.product_pic_c32xx);
        pictures.put("C3220-10-SIU", R.mipmap.product_pic_c32xx);
        pictures.put("C3222-10-SIR", R.mipmap.product_pic_c32xx);
        pictures.put("C3222-10-IR", R.mipmap.product_pic_c32xx);
        pictures.put("C3221-10-I", R.mipmap.product_pic_c32xx);
        pictures.put("C3221-10-IU", R.mipmap.product_pic_c32xx);
        // Three keys, including "C3240-10-I" with no lens suffix, share product_pic_c3240_10_ei_pu
        // instead of the c32xx picture used around them.
        pictures.put("C3240-10-EI-PU(2.8mm)", R.mipmap.product_pic_c3240_10_ei_pu);
        pictures.put("C3240-10-EI-PU(3.6mm)", R.mipmap.product_pic_c3240_10_ei_pu);
        pictures.put("C3240-10-I", R.mipmap.product_pic_c3240_10_ei_pu);
        pictures.put("C3250-10-I", R.mipmap.product_pic_c32xx);
        pictures.put("C3250-10-I-P(2.8mm)", R.mipmap.product_pic_c32xx);
        pictures.put("C3250-10-I-P(3.6mm)", R.mipmap.product_pic_c32xx);
        pictures.put("C3250-10-I-P(6mm)", R.mipmap.product_pic_c32xx);
        pictures.put("C3250-10-I-PU(2.8mm)", R.mipmap.product_pic_c32xx);
        pictures.put("C3250-10-I-PU(3.6mm)", R.mipmap.product_pic_c32xx);
        pictures.put("C3250-10-I-PU(6mm)", R.mipmap.product_pic_c32xx);
        pictures.put("C3250-10-IU", R.mipmap.product_pic_c32xx);
        pictures.put("C3250-10-SIU", R.mipmap.product_pic_c32xx);
        pictures.put("C3252-10-SIR", R.mipmap.product_pic_c32xx);
        pictures.put("C3252-10-IR", R.mipmap.product_pic_c32xx);

        // All C66xx keys, with or without "-10-" and "-Sf", resolve to one picture,
        // product_pic_c66xx.
        pictures.put("C6620-10-Z23", R.mipmap.product_pic_c66xx);
        pictures.put("C6620-10-Z33", R.mipmap.product_pic_c66xx);
        pictures.put("C6620-Z23", R.mipmap.product_pic_c66xx);
        pictures.put("C6620-Z23-Sf", R.mipmap.product_pic_c66xx);
        pictures.put("C6620-Z33", R.mipmap.product_pic_c66xx);
        pictures.put("C662A-Z23", R.mipmap.product_pic_c66xx);
        pictures.put("C662A-Z23-Sf", R.mipmap.product_pic_c66xx);
        pictures.put("C662A-Z33", R.mipmap.product_pic_c66xx);
        pictures.put("C6650-10-Z33", R.mipmap.product_pic_c66xx);
        pictures.put("C6650-Z33", R.mipmap.product_pic_c66xx);
        pictures.put("C6520-10-Z23-SV", R.mipmap.product_pic_c66xx);
        // Shares its resource with the D6520 and D6550 entries in fillDSeriesSecond.
        pictures.put("C6550-10-Z33-SV", R.mipmap.icon_device_product_picture_c65_d65);
    }

    /**
     * Same two-part split, with both halves writing into the shared map.
     */
    public final void fillMSeries() {
        fillMSeriesFirst();
        fillMSeriesSecond();
    }

    /**
     * Covers M12xx, M21xx and M22xx models, grouped by shared resource.
     */
    public final void fillMSeriesFirst() {
        pictures.put("M1220", R.mipmap.product_pic_m12xx);
        pictures.put("M1221-Q", R.mipmap.product_pic_m12xx);
        pictures.put("M1241-10-Q-FA", R.mipmap.product_pic_m12xx);
        pictures.put("M1241-Q", R.mipmap.product_pic_m12xx);
        pictures.put("M1281-10-Q-FA", R.mipmap.product_pic_m12xx);
        pictures.put("M1281-Q", R.mipmap.product_pic_m12xx);

        pictures.put("M2120-10-EBIn", R.mipmap.product_pic_m21xx_1);
        pictures.put("M2120-10-EI", R.mipmap.product_pic_m21xx_1);
        pictures.put("M2120-10-EI(7-35mm)", R.mipmap.product_pic_m21xx_1);
        pictures.put("M2121-10-EI", R.mipmap.product_pic_m21xx_1);
        pictures.put("M2121-10-EI(8-32mm)", R.mipmap.product_pic_m21xx_1);
        pictures.put("M2141-10-EGI", R.mipmap.product_pic_m21xx_1);
        pictures.put("M2150-10-EGI", R.mipmap.product_pic_m21xx_1);

        // "M2121-10-EI-S(8-32mm)" resolves to m21xx_2, while "M2121-10-EI(8-32mm)" resolves to
        // m21xx_1. A single "-S" segment changes the result.
        pictures.put("M2121-10-EI-S(8-32mm)", R.mipmap.product_pic_m21xx_2);
        pictures.put("M2122-10-EI", R.mipmap.product_pic_m21xx_2);
        pictures.put("M2141-10-EI", R.mipmap.product_pic_m21xx_2);

        pictures.put("M2121-10-EL(2.8-12mm)", R.mipmap.product_pic_m21xx_3);
        pictures.put("M2121-10-EL(8-32mm)", R.mipmap.product_pic_m21xx_3);
        pictures.put("M2121-ECL(2.8-12mm)", R.mipmap.product_pic_m21xx_3);
        pictures.put("M2122-10-EL(2.8-12mm)", R.mipmap.product_pic_m21xx_3);
        pictures.put("M2141-10-EL(2.8-12mm)", R.mipmap.product_pic_m21xx_3);
        pictures.put("M2141-10-EL(8-32mm)", R.mipmap.product_pic_m21xx_3);
        pictures.put("M2181-10-ELI(8-32mm)", R.mipmap.product_pic_m21xx_3);

        // M2140 and M214A keys, each with the (6mm) suffix, share product_pic_m21xx_4.
        pictures.put("M2140-EFL(6mm)", R.mipmap.product_pic_m21xx_4);
        pictures.put("M214A-EFL(6mm)", R.mipmap.product_pic_m21xx_4);

        pictures.put("M2220-I", R.mipmap.product_pic_m22xx_1);
        pictures.put("M2280-I", R.mipmap.product_pic_m22xx_1);

        pictures.put("M2221-FL(8-32mm)", R.mipmap.product_pic_m22xx_2);
        pictures.put("M2221-QL", R.mipmap.product_pic_m22xx_2);
        pictures.put("M2221-VL(8-32mm)", R.mipmap.product_pic_m22xx_2);
        pictures.put("M2241-10-QL", R.mipmap.product_pic_m22xx_2);
        pictures.put("M2241-EFL", R.mipmap.product_pic_m22xx_2);
        pictures.put("M2241-QL", R.mipmap.product_pic_m22xx_2);
        pictures.put("M2281-QL", R.mipmap.product_pic_m22xx_2);
        pictures.put("M2281-QL-T", R.mipmap.product_pic_m22xx_2);
    }

    public final void fillMSeriesSecond() {
        pictures.put("M2221-QIn", R.mipmap.product_pic_m2221_qin);
        // Keys with two parenthesized groups must match both groups verbatim, so
        // "M2241-10-ELI-E2(8-32mm)" alone returns the default picture.
        pictures.put("M2241-10-ELI-E2(8-32mm)(4mm)", R.mipmap.product_pic_m22xx_3);
        pictures.put("M2241-10-QLI-E2(8-32mm)(4mm)", R.mipmap.product_pic_m22xx_3);
        // These three models each have a dedicated resource.
        pictures.put("M2281-10-QLI-W5", R.mipmap.product_pic_m2281_10_qli_w5);
        pictures.put("M2281-QL-MG", R.mipmap.product_pic_m2281_10_ql_mg);

        // The T and TG variants share m23xx_1, while "M2391-10-TL" below uses its own picture.
        pictures.put("M2331-T", R.mipmap.product_pic_m23xx_1);
        pictures.put("M2331-TG", R.mipmap.product_pic_m23xx_1);
        pictures.put("M2391-T", R.mipmap.product_pic_m23xx_1);
        pictures.put("M2391-TG", R.mipmap.product_pic_m23xx_1);
        pictures.put("M2391-10-TL", R.mipmap.product_pic_m2391_10_tl);

        // M32xx keys with E, B and Sf variants resolve to product_pic_m32xx. M3241 and M3381 have
        // their own resources.
        pictures.put("M3220-10-EI", R.mipmap.product_pic_m32xx);
        pictures.put("M3220-10-EI-Sf", R.mipmap.product_pic_m32xx);
        pictures.put("M3221-10-EI", R.mipmap.product_pic_m32xx);
        pictures.put("M3250-10-BI", R.mipmap.product_pic_m32xx);
        pictures.put("M3250-10-EI", R.mipmap.product_pic_m32xx);
        pictures.put("M3250-10-EI-Sf", R.mipmap.product_pic_m32xx);
        pictures.put("M3241-10-EI-Fb", R.mipmap.product_pic_m3241_10_ei_fb);
        pictures.put("M3381-10-EI", R.mipmap.product_pic_m3381_10_ei);

        // The product_pic_m18 resource is shared by several M66xx keys and by "M6741-10-Z40-E2".
        pictures.put("M6620-10-EZ33-S", R.mipmap.product_pic_m18);
        pictures.put("M6621-10-EBIn-Z23", R.mipmap.product_pic_m18);
        pictures.put("M6681-10-Fb-Z23", R.mipmap.product_pic_m18);
        pictures.put("M6741-10-Z40-E2", R.mipmap.product_pic_m18);
        // "M6721-E-Z31M" has its own picture, while "M6721-E-Z31" resolves to m67xx. Since
        // matching is exact, one trailing letter changes the result.
        pictures.put("M6721-E-Z31M", R.mipmap.product_pic_m6721_e_z31m);

        pictures.put("M6721-E-Z31", R.mipmap.product_pic_m67xx);
        pictures.put("M6721-InFbZ23", R.mipmap.product_pic_m67xx);
        pictures.put("M6721-Z31", R.mipmap.product_pic_m67xx);
        pictures.put("M6741-E-Z37", R.mipmap.product_pic_m67xx);
        pictures.put("M6781-10-GZ40", R.mipmap.product_pic_m67xx);
        pictures.put("M6781-10-GZ40-W5", R.mipmap.product_pic_m67xx);
        // Each of these models maps to a resource used by no other key.
        pictures.put("M7341-10-I-RT", R.mipmap.product_pic_m7341_10_i_rt);
        pictures.put("M7641-10-Z23-RT", R.mipmap.product_pic_m7641_10_z23_rt);
        pictures.put("M8544-EL-Z37", R.mipmap.product_pic_m8544_el_z37);
        pictures.put("M9341-10-Th(75mm)", R.mipmap.product_pic_m9341_10_th_75mm);
        pictures.put("M9341-10-Z40", R.mipmap.product_pic_m9341_10_z40);
    }

    /**
     * X-series models. Most groups are small, and several models have a dedicated picture.
     */
    public final void fillXSeries() {
        pictures.put("X1281-F", R.mipmap.product_pic_x1281_f);

        pictures.put("X2221-10-FL", R.mipmap.product_pic_x22xx);
        pictures.put("X2221-CL", R.mipmap.product_pic_x22xx);
        pictures.put("X2221-FL", R.mipmap.product_pic_x22xx);
        pictures.put("X2221-VL", R.mipmap.product_pic_x22xx);
        pictures.put("X2222-CL", R.mipmap.product_pic_x22xx);
        pictures.put("X2241-10-FLI(8-32mm)", R.mipmap.product_pic_x22xx);
        pictures.put("X2241-10-HLI", R.mipmap.product_pic_x22xx);
        pictures.put("X2241-CL", R.mipmap.product_pic_x22xx);
        pictures.put("X2241-HL", R.mipmap.product_pic_x22xx);
        pictures.put("X2281-HL", R.mipmap.product_pic_x22xx);

        // Both keys carry two parenthesized groups and resolve to product_pic_x03 only when both
        // groups match exactly.
        pictures.put("X2241-10-HLI-E2(10-50mm)(4mm)", R.mipmap.product_pic_x03);
        pictures.put("X2281-10-HLI-E2(10-50mm)(4mm)", R.mipmap.product_pic_x03);

        // "X2391-10-TL" resolves to product_pic_x04, while "X2391-20-TL" resolves to
        // product_pic_x23xx. The middle segment decides which picture is shown.
        pictures.put("X2331-10-TL", R.mipmap.product_pic_x04);
        pictures.put("X2391-10-TL", R.mipmap.product_pic_x04);
        pictures.put("X2391-20-T", R.mipmap.product_pic_x04);
        pictures.put("X2331-EPL", R.mipmap.product_pic_x2331_epl);
        pictures.put("X2391-20-TL", R.mipmap.product_pic_x23xx);
        pictures.put("X2392-10-TL", R.mipmap.product_pic_x23xx);

        pictures.put("X3221-C", R.mipmap.product_pic_x3221_c);

        pictures.put("X6721-GZ37", R.mipmap.product_pic_x6721_gz37);
        pictures.put("X6921-Z48", R.mipmap.product_pic_x6921_z48);

        // The "-W5" variant is listed explicitly so that it resolves to the same product_pic_x7341
        // picture as the base model.
        pictures.put("X7341-10-HMI", R.mipmap.product_pic_x7341);
        pictures.put("X7341-10-HMI-W5", R.mipmap.product_pic_x7341);

        // "PT" and "PT2" are distinct keys with distinct resources. A lookup of "PT2" never falls
        // back to the "PT" entry.
        pictures.put("X8341-10-HLI-PT", R.mipmap.product_pic_x8341_10_hli_pt);
        pictures.put("X8341-10-HLI-PT2", R.mipmap.product_pic_x8341_10_hli_pt2);
    }

    /**
     * E-series entries. The two E20W lens variants share product_pic_e20w, "E50" and "E50W" share
     * product_pic_e50, and "E51W" has its own picture.
     */
    public final void fillESeries() {
        pictures.put("E20W(3.6mm)", R.mipmap.product_pic_e20w);
        pictures.put("E20W(2.8mm)", R.mipmap.product_pic_e20w);
        pictures.put("E51W", R.mipmap.product_pic_e51w);
        pictures.put("E50", R.mipmap.product_pic_e50);
        pictures.put("E50W", R.mipmap.product_pic_e50);
    }
}
