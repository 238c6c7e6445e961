/*
 * Holds a fixed set of host names that is built once on first use and then shared.
 * getLocalWebWhiteHostSet is the only way to reach it. The first call runs createWhiteHostSet
 * through a lazy delegate, and every later call returns that same instance. Nothing here changes
 * the set after it is built, so its contents are exactly the names listed in createWhiteHostSet.
 */
package com.pribeno.diff_base.web

object WebUrlController {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build the set only
     * once, and every caller sees the same instance.
     */
    private val localWebWhiteHosts = lazy {
        createWhiteHostSet()
    }

    /**
     * The declared type is read-only, but the object behind it is the mutable set built below. A
     * caller that cast and modified it would change the result for every later caller.
     */
    fun getLocalWebWhiteHostSet(): Set<String> {
        return localWebWhiteHosts.value
    }

    private fun createWhiteHostSet(): Set<String> {
        // mutableSetOf keeps insertion order, so iterating the set follows the order of the add
        // calls below, while lookups do not depend on order at all.
        val hostSet = mutableSetOf<String>()
        hostSet.add("host001.example")
        hostSet.add("host002.example")
        hostSet.add("host003.example")
        hostSet.add("host004.example")
        hostSet.add("host005.example")
        hostSet.add("host006.example")
        hostSet.add("host007.example")
        hostSet.add("host008.example")
        hostSet.add("host009.example")
        hostSet.add("host010.example")
        hostSet.add("host011.example")
        hostSet.add("host012.example")
        hostSet.add("host013.example")
        hostSet.add("host014.example")
        hostSet.add("host015.example")
        hostSet.add("host016.example")
        hostSet.add("host017.example")
        hostSet.add("host018.example")
        hostSet.add("host019.example")
        hostSet.add("host020.example")
        hostSet.add("host021.example")
        hostSet.add("host022.example")
        hostSet.add("host023.example")
        hostSet.add("host024.example")
        hostSet.add("host025.example")
        hostSet.add("host026.example")
        hostSet.add("host027.example")
        hostSet.add("host028.example")
        hostSet.add("host029.example")
        hostSet.add("host030.example")
        hostSet.add("host031.example")
        hostSet.add("host032.example")
        hostSet.add("host033.example")
        hostSet.add("host034.example")
        hostSet.add("host035.example")
        hostSet.add("host036.example")
        hostSet.add("host037.example")
        hostSet.add("host038.example")
        hostSet.add("host039.example")
        hostSet.add("host040.example")
        hostSet.add("host041.example")
        hostSet.add("host042.example")
        hostSet.add("host043.example")
        // Entries of different shapes sit side by side; each is just a string in the set, and
        // where one is placed makes no difference to a lookup.
        hostSet.add("page.linkeeglobal.com")
        hostSet.add("host044.example")
        hostSet.add("host045.example")
        hostSet.add("host046.example")
        hostSet.add("host047.example")
        hostSet.add("host048.example")
        hostSet.add("host049.example")
        hostSet.add("host050.example")
        hostSet.add("host051.example")
        hostSet.add("host052.example")
        hostSet.add("host053.example")
        hostSet.add("host054.example")
        hostSet.add("host055.example")
        hostSet.add("host056.example")
        hostSet.add("host057.example")
        hostSet.add("host058.example")
        hostSet.add("host059.example")
        // A new host can be added anywhere in this sequence; the only effect of position is the
        // iteration order described above.
        hostSet.add("queretarociudad.travel")
        hostSet.add("host060.example")
        hostSet.add("host061.example")
        hostSet.add("host062.example")
        hostSet.add("host063.example")
        hostSet.add("host064.example")
        hostSet.add("host065.example")
        hostSet.add("host066.example")
        hostSet.add("host067.example")
        hostSet.add("host068.example")
        hostSet.add("host069.example")
        hostSet.add("host070.example")
        hostSet.add("host071.example")
        hostSet.add("host072.example")
        hostSet.add("host073.example")
        hostSet.add("host074.example")
        hostSet.add("host075.example")
        hostSet.add("host076.example")
        hostSet.add("host077.example")
        hostSet.add("host078.example")
        hostSet.add("host079.example")
        hostSet.add("host080.example")
        hostSet.add("host081.example")
        hostSet.add("rlab.net.cn")
        hostSet.add("host082.example")
        hostSet.add("host083.example")
        hostSet.add("host084.example")
        hostSet.add("host085.example")
        hostSet.add("host086.example")
        hostSet.add("xiaomuji.info")
        hostSet.add("host087.example")
        hostSet.add("host088.example")
        hostSet.add("host089.example")
        hostSet.add("host090.example")
        hostSet.add("host091.example")
        hostSet.add("host092.example")
        hostSet.add("host093.example")
        hostSet.add("host094.example")
        hostSet.add("host095.example")
        hostSet.add("host096.example")
        hostSet.add("host097.example")
        hostSet.add("host098.example")
        hostSet.add("host099.example")
        hostSet.add("host100.example")
        hostSet.add("host101.example")
        hostSet.add("host102.example")
        hostSet.add("host103.example")
        hostSet.add("host104.example")
        hostSet.add("host105.example")
        hostSet.add("host106.example")
        hostSet.add("host107.example")
        hostSet.add("host108.example")
        hostSet.add("host109.example")
        hostSet.add("host110.example")
        hostSet.add("host111.example")
        hostSet.add("host112.example")
        hostSet.add("host113.example")
        hostSet.add("host114.example")
        hostSet.add("host115.example")
        hostSet.add("host116.example")
        // A name that shares its first label with an earlier entry but has a different top-level
        // domain is a separate host and needs its own line.
        hostSet.add("rlab.xyz")
        hostSet.add("host117.example")
        hostSet.add("host118.example")
        hostSet.add("host119.example")
        hostSet.add("host120.example")
        hostSet.add("host121.example")
        hostSet.add("host122.example")
        hostSet.add("zhidabanche.com")
        hostSet.add("dc.tt")
        hostSet.add("walletranship.com")
        hostSet.add("etcsd.com")
        hostSet.add("host123.example")
        hostSet.add("host124.example")
        hostSet.add("www.smartshop.ec")
        hostSet.add("www.alkomprar.com")
        hostSet.add("mundopepsi.com")
        hostSet.add("www.youtube.com")
        // The long and the short form of a host are each listed, because the set has no way to
        // relate one name to another.
        hostSet.add("youtu.be")
        hostSet.add("docs.google.com")
        hostSet.add("play.google.com")
        hostSet.add("maps.app.goo.gl")
        hostSet.add("simple.ripley.com.pe")
        hostSet.add("www.google.com")
        hostSet.add("www.mi.com")
        hostSet.add("www.shein.com.mx")
        hostSet.add("www.nsw.gov.au")
        hostSet.add("www.instagram.com")
        hostSet.add("bit.ly")
        hostSet.add("www.streetart-coleccion.com")
        hostSet.add("learn.edume.com")
        hostSet.add("surveys.ipsosinteractive.com")
        hostSet.add("mistoremx.com")
        hostSet.add("fb.watch")
        hostSet.add("zmxy.com.cn")
        hostSet.add("zhonganfengshang.com")
        hostSet.add("cmbchina.com")
        hostSet.add("chelun.com")
        hostSet.add("canjeonline-cmrpuntos.puntospoint.com")
        hostSet.add("landings.oyolife.co.jp")
        hostSet.add("www.funpadem.org")
        hostSet.add("www.scamwatch.gov.au")
        hostSet.add("wa.me")
        hostSet.add("campaign-dra.jos.hicloud.com")
        hostSet.add("rebrand.ly")
        hostSet.add("host125.example")
        hostSet.add("form.typeform.com")
        // Two hosts under the same parent domain are each listed on their own, since nothing here
        // matches by suffix.
        hostSet.add("5d4w4423o4y.typeform.com")
        hostSet.add("www.dfhouse.com.br")
        hostSet.add("forms.gle")
        hostSet.add("bityli.com")
        hostSet.add("www.primevideo.com")
        hostSet.add("paypay.ne.jp")
        hostSet.add("project.tolunastart.com")
        hostSet.add("ee.humanitarianresponse.info")
        hostSet.add("es.surveymonkey.com")
        hostSet.add("www.americanas.com.br")
        hostSet.add("api-shein.shein.com")
        hostSet.add("premio.reclameaqui.com.br")
        hostSet.add("host126.example")
        hostSet.add("host127.example")
        hostSet.add("host128.example")
        hostSet.add("host129.example")
        hostSet.add("host130.example")
        hostSet.add("burgerkingbrasil.onelink.me")
        hostSet.add("host131.example")
        // Names added from here repeat entries added just above. A repeated add returns false and
        // changes neither the size nor the order, because the set keeps each name at its first
        // insertion position.
        hostSet.add("host126.example")
        hostSet.add("host131.example")
        hostSet.add("shein.onelink.me")
        hostSet.add("host128.example")
        hostSet.add("host127.example")


        // This set, with repeats collapsed, becomes the single instance that the lazy delegate
        // hands to every caller.
        return hostSet
    }
}
