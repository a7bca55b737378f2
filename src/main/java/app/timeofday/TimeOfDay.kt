package app.timeofday

/**
 * Every value needs an entry in both TimeOfDayResources maps, which look up with !!.
 */
enum class TimeOfDay { Morning, Afternoon, Evening }
