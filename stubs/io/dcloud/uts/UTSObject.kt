// Stand-ins for the uni-app runtime's script object types, which no registry serves: the open base
// classes of the modules' options and the annotation on their required fields.
package io.dcloud.uts

open class UTSObject

open class UTSJSONObject

annotation class JsonNotNull
