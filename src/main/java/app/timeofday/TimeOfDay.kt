package app.timeofday

/**
 * Every value needs an entry in every TimeOfDayResources map, which look up with !!.
 */
enum class TimeOfDay { Morning, Afternoon, Evening }
