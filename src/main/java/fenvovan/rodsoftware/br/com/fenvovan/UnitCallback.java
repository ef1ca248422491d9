package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

//Tarefa para atualizar o adapter da lista de unidades de medida
class UnitCallback implements ValueEventListener {

    //Variável temporária para poder conter o resultado atual
    final List units;

    //Construtor geral
    final UnitLoader loader;

    UnitCallback(UnitLoader loader, List units) {

        this.loader = loader;
        this.units = units;

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    /**
     * Each delivery rebuilds the unit list from the full snapshot. The listener stays attached, so
     * later deliveries render again.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Clearing first stops repeated snapshots from piling up units.
        units.clear(); // Limpa o array atual

        for(DataSnapshot objSnapshot : dataSnapshot.getChildren()) {

            //Converte o item em modelo de unidade de medida...
            UnidadeMedida unit = objSnapshot.getValue(UnidadeMedida.class);

            //Adiciona na lista local para mostrar ao usuário em formato de lista...
            units.add(unit);

        }

        //Dispara a atualização dos dados na lista
        loader.owner.setupUnitList(units, loader.listView, loader.dialog, loader.countDisplay);

    }

}
