#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources).
# Puts the classes of every AAR on the class path, and makes R and the resource table with aapt.
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r $t/generated-test-resources/com/android/tools
res=() pkgs=()
for f in $t/aar/*.aar; do
  aar=${f%.aar}/
  if [ ! -d $aar ]; then mkdir -p $aar; unzip -qo $f -d $aar; fi
  if [ -f $aar/classes.jar ] && [ ! -f $aar/.unpacked ]; then
    unzip -qo $aar/classes.jar -d $t/classes -x 'META-INF/MANIFEST.MF' || [ $? = 11 ]
    touch $aar/.unpacked
  fi
  case $(basename $f) in com.google.android.material.material.aar|androidx.constraintlayout.constraintlayout.aar) continue;; esac  # aapt 1 can't read their values; only their classes are needed
  if [ -d $aar/res ]; then
    find $aar/res -path "*/values*/*.xml" -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
    find $aar/res -path "*/values*/*.xml" -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S $aar/res)
    pkgs+=($(grep -o 'package="[^"]*"' $aar/AndroidManifest.xml | cut -d'"' -f2))
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools; cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.evlevel.oldphoneaswebcam
P
