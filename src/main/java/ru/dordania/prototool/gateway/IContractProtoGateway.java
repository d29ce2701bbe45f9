/*
 * Declares asynchronous contract reads and state changes for a profile, each returning a
 * CompletionStage that callers chain on.
 */
package ru.dordania.prototool.gateway;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletionStage;

import ru.dordania.datapack.domains.contracts.Contract;

public interface IContractProtoGateway {
	CompletionStage<List<Contract>> getAll(long profileId);

	CompletionStage<List<Contract>> getAll(long accountId, long profileId);

	CompletionStage<Contract> get(long profileId, long id);

	/**
	 * The result is an Optional, so callers must handle an empty value.
	 */
	CompletionStage<Optional<Contract>> getStartContract(long accountId, long profileId);

	CompletionStage<Void> cancel(long profileId, long contractId);

	CompletionStage<Void> finished(long profileId, long contractId);

	CompletionStage<Void> look(long profileId, long contractId);

	CompletionStage<List<Integer>> getFinishedContracts(long profileId);

	/**
	 * Takes an int contract template id, unlike the long contract ids taken by cancel, finished
	 * and look.
	 */
	CompletionStage<Boolean> isFinished(long profileId, int contractTemplateId);
}
