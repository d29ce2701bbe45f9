/*
 * Known services; getName returns each constant's own name, such as "IDENTITY".
 */
package ru.dordania.prototool.gateway;

public enum ServiceID implements IServiceID {
	//general
	MATCHMAKER,
	IDENTITY,
	LOGGERSERVICE,
	COORDINATOR;


	@Override
	public String getName() {
		return name();
	}
}
