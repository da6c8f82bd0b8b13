// Stand-in for the Fetch2 download library (com.tonyodev.fetch2.database.migration, not served): the
// schema migrations handed to the download database. The replacement keeps no database, so they
// carry nothing.
package com.tonyodev.fetch2.database.migration

abstract class Migration

class MigrationOneToTwo : Migration()

class MigrationTwoToThree : Migration()

class MigrationThreeToFour : Migration()

class MigrationFourToFive : Migration()

class MigrationFiveToSix : Migration()

class MigrationSixToSeven : Migration()
