/*
 * Holds one additive record as plain mutable fields: text values, Int values paired with several
 * of them, and an Int risque. The no-arg constructor leaves every lateinit String unset and every
 * Int at 0. Reading a String before it is assigned throws UninitializedPropertyAccessException.
 * The full constructor copies each parameter into its field one to one, so every field is set.
 */
package com.app.mrschak.additifs.database

class AdditifsObj {

    lateinit var id: String
    lateinit var nom: String
    lateinit var autreNom: String
    lateinit var description: String
    lateinit var origine: String
    /**
     * Int fields start at 0 until a constructor or caller assigns them.
     */
    var imageOrigine = 0
    lateinit var type:  String
    lateinit var utiliseEnTantQue : String
    lateinit var halal : String
    var  imageHalal =0
    lateinit var  casher : String
    var imageCasher = 0
    lateinit var  vegetarien : String
    var imageVegetarien = 0
    lateinit var  vegetalien : String
    var imageVegetalien = 0
    lateinit var  loi : String
    lateinit var molecule : String
    lateinit var lienImageMolecule : String
    lateinit var source1 : String
    lateinit var source2 : String
    lateinit var source3 : String
    lateinit var risqueD : String
    lateinit var risqueA : String
    lateinit var risqueH : String
    var risque = 0

    /**
     * Lets a caller fill the fields one by one; all lateinit Strings must be assigned before they
     * are read.
     */
    constructor()

    constructor(id: String, nom: String, autre_nom: String, description: String,
                origine: String, imgOrigine: Int, type: String, utilise_en_tant_que: String,
                halal: String, imgHalal: Int, casher: String, imgCasher: Int,
                vegetarien: String, imgVegetarien: Int, vegetalien: String, imgVegan: Int,
                loi: String, molecule: String, lien_image_molecule: String, source1: String,
                source2: String, source3: String, risqueD: String, risqueA: String,
                risqueH: String, risque: Int) {
        this.id = id
        this.nom = nom
        // Parameter names differ from field names here and below, e.g. autre_nom goes to autreNom.
        this.autreNom = autre_nom
        this.description = description
        this.origine = origine
        this.imageOrigine = imgOrigine
        this.type = type
        this.utiliseEnTantQue = utilise_en_tant_que
        this.halal = halal
        this.imageHalal= imgHalal
        this.casher = casher
        this.imageCasher = imgCasher
        this.vegetarien = vegetarien
        this.imageVegetarien = imgVegetarien
        this.vegetalien = vegetalien
        // imgVegan is stored in imageVegetalien.
        this.imageVegetalien = imgVegan
        this.loi = loi
        this.molecule = molecule
        this.lienImageMolecule = lien_image_molecule
        this.source1 = source1
        this.source2 = source2
        this.source3 = source3
        this.risqueD = risqueD
        this.risqueA = risqueA
        this.risqueH = risqueH
        this.risque = risque
    }
}
