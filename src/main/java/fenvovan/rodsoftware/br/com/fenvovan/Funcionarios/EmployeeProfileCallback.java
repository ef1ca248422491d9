/*
 * Firebase callback for the one-time profile read started by EmployeeProfileLoader; it continues
 * the screen's startup chain. A found profile replaces the owner's perfilFuncionario and, in
 * EDITAR mode, starts loadProduct; a missing one shows a notice. Either way the progress dialog
 * then closes and loadEmployeeFunctions starts. A cancelled read only shows an error and closes
 * the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PerfilFuncionariosNovo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class EmployeeProfileCallback implements ValueEventListener {
    final EmployeeProfileLoader loader;

    EmployeeProfileCallback(EmployeeProfileLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError erro) {
        loader.owner.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter o meu perfil de funcionário.",
                "Ok, vou tentar novamente.");
        // ENCERRAR CAIXA DE DIALOGO
        loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists() == true) {
            // ATRIBUIR VALORES AO OBJETO Perfil_Funcionario
            loader.owner.perfilFuncionario = (PerfilFuncionariosNovo) dataSnapshot.getValue(PerfilFuncionariosNovo.class);

            // loadProduct is started only after perfilFuncionario is set, because its path uses
            // uid_adm.
            if (loader.owner.tipoTela.equals("EDITAR")) {
                loader.owner.loadProduct(loader.uidProduto);
            }
        }
        else {
            // Without a profile, the owner keeps its default perfilFuncionario.
            loader.owner.showMessageDialog("Sem perfil...", "Desculpe mais não foi possível " +
                    "encontrar o seu perfil de funcionário. Não será possível continuar.", "Ok!");
        }

        // ENCERRAR CAIXA DE DIALOGO
        loader.progressDialog.dismiss();

        // CHAMAR MÉTODO LOAD EMPLOYEE FUNCTIONS
        loader.owner.loadEmployeeFunctions();
    }
}
